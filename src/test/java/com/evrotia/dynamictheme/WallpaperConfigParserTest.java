/*
 * Checks how WallpaperConfigParser turns XML into drawer settings and Wallpaper3dObjects. One test
 * reads the shipped config through WallpaperDrawer.start and startPreview. The others read small
 * configs, put in place by swapping DynamicThemeState.sContext for a context whose assets add a
 * generated wallpaper_3d_config.xml. setUp resets shared state and inits DynamicThemeState with
 * this drawer before each test, and the parser fills the drawer, map and list it is handed.
 */
package com.evrotia.dynamictheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.evrotia.dynamictheme.utils.DrawUtils;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperConfigParserTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private final WallpaperDrawer mDrawer = new WallpaperDrawer(mApp);

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        DynamicThemeState.init(mApp, mApp, mDrawer, null);
    }

    /**
     * Wraps the given elements in a wallpaper3d root. It must run after setUp, because init also
     * sets sContext and would otherwise replace this context.
     */
    private void useConfig(String objects) throws Exception {
        DynamicThemeState.sContext = TestSupport.withAsset(mApp, "wallpaper_3d_config.xml",
                "<wallpaper3d>" + objects + "</wallpaper3d>");
    }

    @Test
    public void shippedConfigBecomesObjectsBackgroundFirstThenByZ() {
        // With the shipped config: camera mode 1, pivot z at -400 dip, a 30 degree maximum angle,
        // depth on, and no maximum offset until preview.
        mDrawer.start(new GLView(mApp));
        assertEquals(1, mDrawer.mCameraMode);
        assertEquals(DrawUtils.dip2px(-400), mDrawer.mPivotZ, 0);
        assertEquals(30, mDrawer.mMaxAngle, 0);
        assertTrue(mDrawer.mDepthEnable);
        assertEquals(0, mDrawer.mMaxOffset);
        // Equal sizes mean every listed object can also be looked up by id.
        assertEquals(mDrawer.mObjects.size(), mDrawer.mObjectMap.size());
        assertTrue(mDrawer.mObjects.get(0).isBackground());
        assertEquals(40, mDrawer.mObjects.get(0).getScale(), 0);
        // The loop starts at 2 and compares each object with the one before it, so z order is
        // checked from index 1 on; index 0 must be the background, whatever its z.
        for (int i = 2; i < mDrawer.mObjects.size(); i++) {
            assertTrue(mDrawer.mObjects.get(i - 1).getTranslation().mZOffset
                    <= mDrawer.mObjects.get(i).getTranslation().mZOffset);
        }
        for (String id : new String[] {"3", "22", "23", "4", "5", "6", "12", "13", "14", "15",
                "17", "19", "20", "21"}) {
            assertNotNull(id, mDrawer.mObjectMap.get(id));
        }
        // These ids must carry ModelItems, unlike the ones only checked for presence above.
        for (String id : new String[] {"8", "9", "16", "10"}) {
            assertNotNull(id, mDrawer.mObjectMap.get(id).getModelItem());
        }
        Wallpaper3dObject cloud = mDrawer.mObjectMap.get("13");
        assertEquals(180, cloud.getAlpha());
        assertEquals(0.8f, cloud.getScale(), 0);
        assertEquals(DrawUtils.dip2px(-40), cloud.getTranslation().mXOffset, 0);
        assertFalse(mDrawer.mObjectMap.get("17").isVisible());
        // The object just after the background must have an id that parses to a negative number.
        assertTrue(Integer.parseInt(mDrawer.mObjects.get(1).getId()) < 0);

        // The preview parse sets a maximum offset of 40 dip where start left it at 0.
        mDrawer.startPreview(new GLView(mApp));
        assertEquals(DrawUtils.dip2px(40), mDrawer.mMaxOffset);
    }

    @Test
    public void otherCameraModesTakeDefaultAngles() throws Exception {
        // In mode 2 the pivotX and maxAngle attributes are not used: pivotX stays 0 and the angle
        // becomes 90, not 9. The preview parse then sets the angle to 0.
        useConfig("<camera mode=\"2\" pivotX=\"9\" maxAngle=\"9\"/>");
        WallpaperConfigParser.parseConfigs(mDrawer, mDrawer.mObjectMap, mDrawer.mObjects);
        assertEquals(2, mDrawer.mCameraMode);
        assertEquals(0, mDrawer.mPivotX, 0);
        assertEquals(90, mDrawer.mMaxAngle, 0);
        WallpaperConfigParser.parsePreviewConfigs(mDrawer, mDrawer.mObjectMap, mDrawer.mObjects);
        assertEquals(0, mDrawer.mMaxAngle, 0);

        // A camera element with no attributes gives mode 0, and a bare wallpaper element leaves
        // the depth flag as the test set it, true.
        useConfig("<camera/><wallpaper/>");
        mDrawer.mDepthEnable = true;
        WallpaperConfigParser.parseConfigs(mDrawer, mDrawer.mObjectMap, mDrawer.mObjects);
        assertEquals(0, mDrawer.mCameraMode);
        assertTrue(mDrawer.mDepthEnable);
    }

    @Test
    public void anErrorEndsTheParseAndLeavesWhatWasReadUnsorted() throws Exception {
        // Objects a (z 5) and b (z 1) parse, c names a drawable that does not exist, and d
        // follows. The list keeps a before b even though z order would put b first, c reaches the
        // map but not the list, and d is never read, so the error at c stops both the parse and
        // the sort.
        useConfig("<object id=\"a\"><translate z=\"5\"/><rotate x=\"1\"/></object>"
                + "<object id=\"b\"><translate z=\"1\"/></object>"
                + "<object id=\"c\"><drawable>missing</drawable></object><object id=\"d\"/>");
        WallpaperConfigParser.parseConfigs(mDrawer, mDrawer.mObjectMap, mDrawer.mObjects);
        assertEquals("a", mDrawer.mObjects.get(0).getId());
        assertEquals("b", mDrawer.mObjects.get(1).getId());
        assertEquals(2, mDrawer.mObjects.size());
        assertNotNull(mDrawer.mObjectMap.get("c"));
        assertNull(mDrawer.mObjectMap.get("d"));
    }

    @Test
    public void modelsDrawTheirTextureWhereTheyStandAndATextureNeedsAModel() throws Exception {
        // A texture with no model, as in n, ends the parse: only m is listed, n stays in the map,
        // and "after" is never read.
        useConfig("<object id=\"m\"><translate x=\"10\" y=\"10\"/><alpha>255</alpha>"
                + "<model file=\"bat\" drawBackFace=\"true\" backAlpha=\"9\"/>"
                + "<texture index=\"0\" file=\"bat_texture\"/></object>"
                + "<object id=\"n\"><texture index=\"0\" file=\"bat_texture\"/></object>"
                + "<object id=\"after\"/>");
        WallpaperConfigParser.parseConfigs(mDrawer, mDrawer.mObjectMap, mDrawer.mObjects);
        assertEquals(1, mDrawer.mObjects.size());
        assertNotNull(mDrawer.mObjectMap.get("n"));
        assertNull(mDrawer.mObjectMap.get("after"));

        Wallpaper3dObject model = mDrawer.mObjects.get(0);
        // Translating the 60x60 canvas by 30 puts the origin at its center, so pixel (40, 20) lies
        // 10 px right of and 10 px above it. That is where m's translate of 10, 10 must draw, with
        // y pointing up; the center pixel must stay clear.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(30, 30);
        model.draw(new GLCanvas(canvas));
        assertEquals(Color.parseColor("#2B1B3F"), bitmap.getPixel(40, 20));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 30));

        bitmap.eraseColor(Color.TRANSPARENT);
        // A hidden model must draw nothing at the spot it filled before.
        model.setVisible(false);
        model.draw(new GLCanvas(canvas));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(40, 20));
    }
}
