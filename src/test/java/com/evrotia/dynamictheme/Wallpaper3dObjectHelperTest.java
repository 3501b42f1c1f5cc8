/*
 * Exercises the shared Wallpaper3dObjectHelper on bare Wallpaper3dObjects built over one GLView.
 * The handle methods apply each change to the value an object had when the helper first handled
 * it, and the reset methods bring those values back. Fades animate alpha on the main looper and
 * report through FadeAnimCallback. Frame animation is set up only for objects that hold a
 * ModelItem. TestSupport.reset runs before each test, so fades move only as far as
 * TestSupport.advance steps the clock.
 */
package com.evrotia.dynamictheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.model.ModelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Wallpaper3dObjectHelperTest {

    private final Wallpaper3dObjectHelper mHelper = Wallpaper3dObjectHelper.getInstance();
    private final GLView mView = new GLView(RuntimeEnvironment.getApplication());
    /**
     * Static, so object() hands out a new id even across test instances; the helper from
     * getInstance is shared by all of them.
     */
    private static int sNextId;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private Wallpaper3dObject object() {
        return new Wallpaper3dObject("helper-" + sNextId++, mView);
    }

    @Test
    public void handleWorksFromTheFirstSeenOriginalAndResetReturnsToIt() {
        Wallpaper3dObject object = object();
        object.getTranslation().mXOffset = 10;
        object.setScale(2);
        object.setAlpha(200);
        // Worked case: the offset starts at 10 and two calls with 5 give 15, not 20, because each
        // call works from the original 10 rather than from the current value.
        mHelper.handleTranslation(object, 5, 1, 0);
        mHelper.handleTranslation(object, 5, 1, 0);
        assertEquals(15, object.getTranslation().mXOffset, 0);
        // In the same way, two 30 degree rotations leave 30, and two 0.5 scales on an original
        // scale of 2 leave 1 rather than 0.5.
        mHelper.handleRotation(object, 0, 0, 30);
        mHelper.handleRotation(object, 0, 0, 30);
        assertEquals(30, object.getRotation().mZRotate, 0);
        mHelper.handleScale(object, 0.5f);
        mHelper.handleScale(object, 0.5f);
        assertEquals(1, object.getScale(), 0);
        // Alpha and visibility are not checked here; these calls give the resets below original
        // values, alpha 200 and visible, to return to.
        mHelper.handleAlpha(object, 10);
        mHelper.handleAlpha(object, 20);
        mHelper.handleVisible(object, false);
        mHelper.handleVisible(object, true);
        mHelper.handleVisible(object, false);

        // Every reset must restore the first-seen value: offsets 10 and 0, rotation 0, scale 2,
        // alpha 200 and visible, whatever the handle calls did.
        mHelper.resetTranslation(object);
        mHelper.resetRotation(object);
        mHelper.resetScale(object);
        mHelper.resetAlpha(object);
        mHelper.resetVisible(object);
        assertEquals(10, object.getTranslation().mXOffset, 0);
        assertEquals(0, object.getTranslation().mYOffset, 0);
        assertEquals(0, object.getRotation().mZRotate, 0);
        assertEquals(2, object.getScale(), 0);
        assertEquals(200, object.getAlpha());
        assertTrue(object.isVisible());

        // This object never passed through a handle method, so its resets must leave alpha 50 and
        // the hidden state alone.
        Wallpaper3dObject untouched = object();
        untouched.setAlpha(50);
        untouched.setVisible(false);
        mHelper.resetAlpha(untouched);
        mHelper.resetVisible(untouched);
        assertEquals(50, untouched.getAlpha());
        assertFalse(untouched.isVisible());
    }

    @Test
    public void fadesRunTheirCallbacksAndSkipMissingIds() {
        final List<String> calls = new ArrayList<>();
        Wallpaper3dObjectHelper.FadeAnimCallback callback =
                new Wallpaper3dObjectHelper.FadeAnimCallback() {
                    @Override
                    public void onInvalidate() {
                        calls.add("invalidate");
                    }

                    @Override
                    public void onAnimEnd() {
                        calls.add("end");
                    }
                };
        HashMap<String, Wallpaper3dObject> map = new HashMap<>();
        Wallpaper3dObject object = object();
        map.put(object.getId(), object);
        // The "missing" id has no entry in the map and must be skipped without error. 600 ms of
        // frames must carry alpha to 0, with more than one invalidate before the closing "end".
        mHelper.fadeOutAnim(map, callback, object.getId(), "missing");
        TestSupport.advance(600);
        assertEquals(0, object.getAlpha());
        assertEquals("end", calls.get(calls.size() - 1));
        assertTrue(calls.size() > 2);

        calls.clear();
        mHelper.fadeInAnim(map, callback, object.getId());
        // Midway through, after 250 ms, alpha must lie strictly between 0 and 255; after 600 ms in
        // all it must reach 255.
        TestSupport.advance(250);
        assertTrue(object.getAlpha() > 0 && object.getAlpha() < 255);
        TestSupport.advance(350);
        assertEquals(255, object.getAlpha());
        assertEquals("end", calls.get(calls.size() - 1));

        // A null callback must not stop the fade from reaching 0.
        mHelper.fadeOutAnim(map, null, object.getId());
        TestSupport.advance(600);
        assertEquals(0, object.getAlpha());
    }

    @Test
    public void frameAnimationLoopsBackAndForthOnModelsOnly() {
        HashMap<String, Wallpaper3dObject> map = new HashMap<>();
        Wallpaper3dObject model = object();
        // Only "model" gets a ModelItem. "flat" has none, and "missing" has no entry, so both must
        // be passed over.
        ModelItem item = new ModelItem(null, mView, "bat", false);
        model.setModelItem(item);
        Wallpaper3dObject flat = object();
        map.put("model", model);
        map.put("flat", flat);
        mHelper.startFrameAnimation(map, "model");
        mHelper.startFrameAnimation(map, "flat");
        mHelper.startFrameAnimation(map, "missing");
        assertNotNull(item.getFrameAnimation());
        // -1 and 2 are Android ValueAnimator's INFINITE and REVERSE values: an endless loop that
        // runs forward and back.
        assertEquals(-1, item.getFrameAnimation().mRepeatCount);
        assertEquals(2, item.getFrameAnimation().mRepeatMode);
        // The call on "flat" must not attach a ModelItem.
        assertNull(flat.getModelItem());
    }
}
