/*
 * The parsed objects live in two collections: a map by id and an ordered list, both filled by the
 * config parser. start and startPreview share attach, which records the GL view, empties both
 * collections and registers with the default EventBus at most once. The preview path also posts a
 * parse event with id 1 after parsing. draw walks the list in its stored order, so the parser's
 * ordering decides what is drawn over what. The camera, depth and offset setters only store their
 * values in protected fields for subclasses.
 */
package com.evrotia.dynamictheme;

import android.content.Context;

import com.evrotia.dynamictheme.event.ConfigParseEvent;
import com.evrotia.golauncher.wallpaper.IDynamicWallpaperDrawer;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * The theme's dynamic wallpaper as the launcher sees it: started on the launcher's GL view, it
 * parses the wallpaper config into objects and draws them, background first, then by z, with the
 * scene's origin at the view's centre.
 */
public abstract class BaseWallpaperDrawer implements IDynamicWallpaperDrawer {

    protected final Context mContext;
    protected final HashMap<String, Wallpaper3dObject> mObjectMap = new HashMap<>();
    protected final ArrayList<Wallpaper3dObject> mObjects = new ArrayList<>();
    protected GLView mBaseView;

    protected int mCameraMode;
    protected float mPivotX;
    protected float mPivotY;
    protected float mPivotZ;
    protected float mMaxAngle;
    protected boolean mDepthEnable;
    protected int mMaxOffset;

    public BaseWallpaperDrawer(Context context) {
        mContext = context;
    }

    @Override
    public void start(GLView baseView) {
        attach(baseView);
        WallpaperConfigParser.parseConfigs(this, mObjectMap, mObjects);
    }

    @Override
    public void startPreview(GLView baseView) {
        attach(baseView);
        WallpaperConfigParser.parsePreviewConfigs(this, mObjectMap, mObjects);
        // Posted after parsing returns, so subscribers already see the filled object list.
        EventBus.getDefault().post(new ConfigParseEvent(1));
    }

    private void attach(GLView baseView) {
        mBaseView = baseView;
        // Emptying both collections first keeps a second start from adding a second copy of every
        // object.
        mObjectMap.clear();
        mObjects.clear();
        // EventBus throws if the same subscriber registers twice, so repeated starts check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onLauncherEvent(int event) {
        return false;
    }

    @Override
    public void draw(GLCanvas canvas) {
        canvas.save();
        // Moving by half the view size puts the scene origin at the centre: a 1080 by 1920 view
        // shifts it to (540, 960).
        canvas.translate(mBaseView.getWidth() / 2f, mBaseView.getHeight() / 2f, 0);
        for (Wallpaper3dObject object : mObjects) {
            object.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void clear() {
        EventBus.getDefault().unregister(this);
        mObjectMap.clear();
        mObjects.clear();
    }

    @Override
    public void setCameraConfig(int mode, float pivotX, float pivotY, float pivotZ,
            float maxAngle) {
        mCameraMode = mode;
        mPivotX = pivotX;
        mPivotY = pivotY;
        mPivotZ = pivotZ;
        mMaxAngle = maxAngle;
    }

    @Override
    public GLView getBaseView() {
        return mBaseView;
    }

    @Override
    public void setDepthEnable(boolean depthEnable) {
        mDepthEnable = depthEnable;
    }

    @Override
    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    protected void invalidate() {
        // mBaseView is null before the first start, when there is no view to redraw.
        if (mBaseView != null) {
            mBaseView.invalidate();
        }
    }
}
