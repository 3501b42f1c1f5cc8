/*
 * Reads the 3D wallpaper description from an XML asset and turns it into configured
 * Wallpaper3dObject instances, plus camera and depth settings on the given drawer. A pull parser
 * walks the document once. An object start tag creates the current object and registers it in the
 * map by id; the property tags that follow set fields on that object; the closing object tag
 * appends it to the list. After the document ends, the list is sorted so background objects come
 * first and the rest follow by ascending z offset. parsePreviewConfigs repeats the same walk,
 * differing only in a zero default camera angle and an extra maxOffset attribute on the wallpaper
 * tag.
 */
package com.evrotia.dynamictheme;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Xml;

import com.go.model.ModelItem;
import com.evrotia.dynamictheme.utils.DrawUtils;
import com.evrotia.golauncher.wallpaper.IDynamicWallpaperDrawer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class WallpaperConfigParser {
  /**
   * Asset file read by both parse methods, looked up relative to the assets root.
   */
  private static final String WALLPAPER_CONFIG = "wallpaper_3d_config.xml";

  /**
   * Orders objects for drawing. A background object on the left returns -1 and one on the right
   * returns 1, so backgrounds move to the front. Other pairs compare translation z offset, so z 5
   * sorts before z 20, and equal offsets compare as 0.
   */
  private static Comparator<Wallpaper3dObject> sWallpaperObjectComparator =
      new Comparator<Wallpaper3dObject>() {
        @Override
        public int compare(Wallpaper3dObject lhs, Wallpaper3dObject rhs) {
          int ret;

          if (lhs.isBackground()) {
            ret = -1;
          } else if (rhs.isBackground()) {
            ret = 1;
          } else {
            if (lhs.getTranslation().mZOffset > rhs.getTranslation().mZOffset) {
              ret = 1;
            } else if (lhs.getTranslation().mZOffset < rhs.getTranslation().mZOffset) {
              ret = -1;
            } else {
              ret = 0;
            }
          }

          return ret;
        }
      };

    /**
     * 解析3D壁纸配置文件
     *
   */
  public static void parseConfigs(IDynamicWallpaperDrawer dynamicWallpaper,
      HashMap<String, Wallpaper3dObject> wallpaper3dObjectMap,
      ArrayList<Wallpaper3dObject> wallpaper3dObjects) {
    // Both the asset and the later drawable lookups go through the resources of the context held
    // in DynamicThemeState.sContext, which must be set before this runs.
    Resources res = DynamicThemeState.sContext.getResources();
    XmlPullParser pullParser = Xml.newPullParser();
    // try-with-resources closes the asset stream however the parse ends.
    try (InputStream inputStream = res.getAssets().open(WALLPAPER_CONFIG)) {
      pullParser.setInput(inputStream, "UTF-8");
      int eventType = pullParser.getEventType();
      // The object being built. Child tags between the object's start and end tags write into it,
      // so a property tag outside an object has no target.
      Wallpaper3dObject wallpaper3dObject = null;

      // One event is handled per pass; the next() at the end of the loop advances to the following
      // one.
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            break;
          case XmlPullParser.START_TAG:
            String name = pullParser.getName();
            if (name.equals("camera")) {
              // A missing or empty mode sets mode, pivots and angle all to zero. Only mode 1 reads
              // pivotX, pivotY, pivotZ and maxAngle, and all four are then required, since
              // Float.parseFloat(null) throws and ends the parse. Any other mode keeps the pivots
              // at 0 and maxAngle at 90.
              String modeString = pullParser.getAttributeValue(null, "mode");
              if (!TextUtils.isEmpty(modeString)) {
                int mode = Integer.parseInt(modeString);
                float pivotX = 0;
                float pivotY = 0;
                float pivotZ = 0;
                float maxAngle = 90;
                if (mode == 1) {
                  pivotX =
                      DrawUtils.dip2px(
                          Float.parseFloat(pullParser.getAttributeValue(null, "pivotX")));
                  pivotY =
                      DrawUtils.dip2px(
                          Float.parseFloat(pullParser.getAttributeValue(null, "pivotY")));
                  pivotZ =
                      DrawUtils.dip2px(
                          Float.parseFloat(pullParser.getAttributeValue(null, "pivotZ")));
                  maxAngle = Float.parseFloat(pullParser.getAttributeValue(null, "maxAngle"));
                }
                dynamicWallpaper.setCameraConfig(mode, pivotX, pivotY, pivotZ, maxAngle);
              } else {
                dynamicWallpaper.setCameraConfig(
                    0, 0, 0, 0, 0);

              }
            } else if (name.equals("object")) {
              // An object without an id attribute gets one from IdGenerator, so it can still be
              // stored in the map. A repeated id replaces the earlier map entry, while both
              // objects still go into the list.
              String id = pullParser.getAttributeValue(null, "id");
              if (TextUtils.isEmpty(id)) {
                id = String.valueOf(IdGenerator.generateId());
              }
              wallpaper3dObject = new Wallpaper3dObject(id, dynamicWallpaper.getBaseView());
              if (wallpaper3dObjectMap == null) {
                wallpaper3dObjectMap = new HashMap<String, Wallpaper3dObject>();
              }
              wallpaper3dObjectMap.put(id, wallpaper3dObject);
            } else if (name.equals("translate")) {
              // A missing axis keeps the value the new Translation starts with. A present value is
              // parsed as a float and passed through DrawUtils.dip2px, so z="20" becomes
              // dip2px(20f).
              String xOffset = pullParser.getAttributeValue(null, "x");
              String yOffset = pullParser.getAttributeValue(null, "y");
              String zOffset = pullParser.getAttributeValue(null, "z");
              Wallpaper3dObject.Translation translation = new Wallpaper3dObject.Translation();
              if (!TextUtils.isEmpty(xOffset)) {
                translation.mXOffset = DrawUtils.dip2px(Float.parseFloat(xOffset));
              }
              if (!TextUtils.isEmpty(yOffset)) {
                translation.mYOffset = DrawUtils.dip2px(Float.parseFloat(yOffset));
              }
              if (!TextUtils.isEmpty(zOffset)) {
                translation.mZOffset = DrawUtils.dip2px(Float.parseFloat(zOffset));
              }
              wallpaper3dObject.setTranslation(translation);
            } else if (name.equals("scale")) {
              // Text-valued tags step to the next event and read its text, so the value must be
              // the element's first content. The loop's own next() then lands on this element's
              // closing tag, which is ignored.
              eventType = pullParser.next();
              wallpaper3dObject.setScale(Float.parseFloat(pullParser.getText()));
            } else if (name.equals("alpha")) {
              eventType = pullParser.next();
              wallpaper3dObject.setAlpha(Integer.parseInt(pullParser.getText()));
            } else if (name.equals("rotate")) {
              // Rotation angles are parsed as plain floats, with no dip2px step unlike translate,
              // and are set as the object's self rotation.
              String xOffset = pullParser.getAttributeValue(null, "x");
              String yOffset = pullParser.getAttributeValue(null, "y");
              String zOffset = pullParser.getAttributeValue(null, "z");
              Wallpaper3dObject.SelfRotation selfRotation =
                  new Wallpaper3dObject.SelfRotation();

              if (!TextUtils.isEmpty(xOffset)) {
                selfRotation.mXRotate = Float.parseFloat(xOffset);
              }
              if (!TextUtils.isEmpty(yOffset)) {
                selfRotation.mYRotate = Float.parseFloat(yOffset);
              }
              if (!TextUtils.isEmpty(zOffset)) {
                selfRotation.mZRotate = Float.parseFloat(zOffset);
              }
              wallpaper3dObject.setSelfRotate(selfRotation);
            } else if (name.equals("drawable")) {
              // The element text names a drawable resource in the app's own package. getIdentifier
              // returns 0 for an unknown name, getDrawable then throws, and the parse ends.
              eventType = pullParser.next();
              int resID =
                  res.getIdentifier(pullParser.getText(), "drawable",
                      DynamicThemeState.sContext.getPackageName());
              Drawable drawable = res.getDrawable(resID);
              wallpaper3dObject.setDrawable(drawable);
            } else if (name.equals("isbackground")) {
              eventType = pullParser.next();
              wallpaper3dObject.setBackground(Boolean.parseBoolean(pullParser.getText()));
            } else if (name.equals("visible")) {
              eventType = pullParser.next();
              wallpaper3dObject.setVisible(Boolean.parseBoolean(pullParser.getText()));
            } else if (name.equals("model")) {
              // The model file name is handed to ModelItem as written, together with the base view
              // from the drawer.
              String modelFile = pullParser.getAttributeValue(null, "file");
              wallpaper3dObject.setModelItem(new ModelItem(res, dynamicWallpaper.getBaseView(),
                  modelFile, false));
              String drawBackFace = pullParser.getAttributeValue(null, "drawBackFace");
              // Back-face drawing is turned on only by drawBackFace="true". Front and back alpha
              // each default to 255 when their attribute is absent.
              if (!TextUtils.isEmpty(drawBackFace) && Boolean.parseBoolean(drawBackFace)) {
                int frontAlpha = 255;
                int backAlpha = 255;
                String frontAlphaString = pullParser.getAttributeValue(null, "frontAlpha");
                if (!TextUtils.isEmpty(frontAlphaString)) {
                  frontAlpha = Integer.parseInt(frontAlphaString);
                }
                String backAlphaString = pullParser.getAttributeValue(null, "backAlpha");
                if (!TextUtils.isEmpty(backAlphaString)) {
                  backAlpha = Integer.parseInt(backAlphaString);
                }
                wallpaper3dObject.getModelItem().enableDrawBackFace(frontAlpha, backAlpha);
              }
            } else if (name.equals("texture")) {
              // Uses the object's ModelItem, so a model tag must come before this tag inside the
              // same object. The named drawable must be a BitmapDrawable to supply the bitmap for
              // the parsed group index.
              String index = pullParser.getAttributeValue(null, "index");
              String file = pullParser.getAttributeValue(null, "file");
              ModelItem modelItem = wallpaper3dObject.getModelItem();

              int resId = res.getIdentifier(file, "drawable",
                  DynamicThemeState.sContext.getPackageName());

              modelItem.setGroupTexture(Integer.parseInt(index),
                  ((BitmapDrawable) res.getDrawable(resId)).getBitmap(), true);
            } else if (name.equals("wallpaper")) {
              // depthEnable is applied only when present; otherwise the drawer's setting is left
              // as it was.
              String depthEnable = pullParser.getAttributeValue(null, "depthEnable");
              if (!TextUtils.isEmpty(depthEnable)) {
                dynamicWallpaper.setDepthEnable(Boolean.parseBoolean(depthEnable));
              }
            }
            break;
          case XmlPullParser.END_TAG:
            // Only the end of an object commits it to the list and clears the current object. A
            // failure before that point leaves the object in the map but not in the list.
            if (pullParser.getName().equals("object")) {
              wallpaper3dObjects.add(wallpaper3dObject);
              wallpaper3dObject = null;
            }
            break;
        }
        eventType = pullParser.next();
      }

      // 排序
      Collections.sort(wallpaper3dObjects, sWallpaperObjectComparator);
    } catch (Exception e) {
      // Any exception stops the walk and skips the sort, so the list keeps the objects closed so
      // far, in file order.
      e.printStackTrace();
    }
  }

    /**
     * 解析3D壁纸预览配置文件
     */
  public static void parsePreviewConfigs(IDynamicWallpaperDrawer dynamicWallpaper,
      HashMap<String, Wallpaper3dObject> wallpaper3dObjectMap,
      ArrayList<Wallpaper3dObject> wallpaper3dObjects) {
    // Same walk over the same asset as parseConfigs; only the camera default angle and the
    // wallpaper tag's maxOffset differ.
    Resources res = DynamicThemeState.sContext.getResources();
    XmlPullParser pullParser = Xml.newPullParser();
    try (InputStream inputStream = res.getAssets().open(WALLPAPER_CONFIG)) {
      pullParser.setInput(inputStream, "UTF-8");
      int eventType = pullParser.getEventType();
      Wallpaper3dObject wallpaper3dObject = null;

      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_DOCUMENT:
            break;
          case XmlPullParser.START_TAG:
            String name = pullParser.getName();
            if (name.equals("camera")) {
              String modeString = pullParser.getAttributeValue(null, "mode");
              if (!TextUtils.isEmpty(modeString)) {
                int mode = Integer.parseInt(modeString);
                float pivotX = 0;
                float pivotY = 0;
                float pivotZ = 0;
                // With a mode other than 1, the camera angle stays 0 here, where parseConfigs uses
                // 90.
                float maxAngle = 0;
                if (mode == 1) {
                  pivotX =
                      DrawUtils.dip2px(
                          Float.parseFloat(pullParser.getAttributeValue(null, "pivotX")));
                  pivotY =
                      DrawUtils.dip2px(
                          Float.parseFloat(pullParser.getAttributeValue(null, "pivotY")));
                  pivotZ =
                      DrawUtils.dip2px(
                          Float.parseFloat(pullParser.getAttributeValue(null, "pivotZ")));
                  maxAngle = Float.parseFloat(pullParser.getAttributeValue(null, "maxAngle"));
                }
                dynamicWallpaper.setCameraConfig(mode, pivotX, pivotY, pivotZ, maxAngle);
              } else {
                dynamicWallpaper.setCameraConfig(
                    0, 0, 0, 0, 0);
              }
            } else if (name.equals("object")) {
              String id = pullParser.getAttributeValue(null, "id");
              if (TextUtils.isEmpty(id)) {
                id = String.valueOf(IdGenerator.generateId());
              }
              wallpaper3dObject = new Wallpaper3dObject(id, dynamicWallpaper.getBaseView());
              if (wallpaper3dObjectMap == null) {
                wallpaper3dObjectMap = new HashMap<String, Wallpaper3dObject>();
              }
              wallpaper3dObjectMap.put(id, wallpaper3dObject);
            } else if (name.equals("translate")) {
              String xOffset = pullParser.getAttributeValue(null, "x");
              String yOffset = pullParser.getAttributeValue(null, "y");
              String zOffset = pullParser.getAttributeValue(null, "z");
              Wallpaper3dObject.Translation translation = new Wallpaper3dObject.Translation();
              if (!TextUtils.isEmpty(xOffset)) {
                translation.mXOffset = DrawUtils.dip2px(Float.parseFloat(xOffset));
              }
              if (!TextUtils.isEmpty(yOffset)) {
                translation.mYOffset = DrawUtils.dip2px(Float.parseFloat(yOffset));
              }
              if (!TextUtils.isEmpty(zOffset)) {
                translation.mZOffset = DrawUtils.dip2px(Float.parseFloat(zOffset));
              }
              wallpaper3dObject.setTranslation(translation);
            } else if (name.equals("scale")) {
              eventType = pullParser.next();
              wallpaper3dObject.setScale(Float.parseFloat(pullParser.getText()));
            } else if (name.equals("alpha")) {
              eventType = pullParser.next();
              wallpaper3dObject.setAlpha(Integer.parseInt(pullParser.getText()));
            } else if (name.equals("rotate")) {
              String xOffset = pullParser.getAttributeValue(null, "x");
              String yOffset = pullParser.getAttributeValue(null, "y");
              String zOffset = pullParser.getAttributeValue(null, "z");
              Wallpaper3dObject.SelfRotation selfRotation =
                  new Wallpaper3dObject.SelfRotation();

              if (!TextUtils.isEmpty(xOffset)) {
                selfRotation.mXRotate = Float.parseFloat(xOffset);
              }
              if (!TextUtils.isEmpty(yOffset)) {
                selfRotation.mYRotate = Float.parseFloat(yOffset);
              }
              if (!TextUtils.isEmpty(zOffset)) {
                selfRotation.mZRotate = Float.parseFloat(zOffset);
              }
              wallpaper3dObject.setSelfRotate(selfRotation);
            } else if (name.equals("drawable")) {
              eventType = pullParser.next();
              int resID =
                  res.getIdentifier(pullParser.getText(), "drawable",
                      DynamicThemeState.sContext.getPackageName());
              Drawable drawable = res.getDrawable(resID);
              wallpaper3dObject.setDrawable(drawable);
            } else if (name.equals("isbackground")) {
              eventType = pullParser.next();
              wallpaper3dObject.setBackground(Boolean.parseBoolean(pullParser.getText()));
            } else if (name.equals("visible")) {
              eventType = pullParser.next();
              wallpaper3dObject.setVisible(Boolean.parseBoolean(pullParser.getText()));
            } else if (name.equals("model")) {
              String modelFile = pullParser.getAttributeValue(null, "file");
              wallpaper3dObject.setModelItem(new ModelItem(res, dynamicWallpaper.getBaseView(),
                  modelFile, false));
              String drawBackFace = pullParser.getAttributeValue(null, "drawBackFace");
              if (!TextUtils.isEmpty(drawBackFace) && Boolean.parseBoolean(drawBackFace)) {
                int frontAlpha = 255;
                int backAlpha = 255;
                String frontAlphaString = pullParser.getAttributeValue(null, "frontAlpha");
                if (!TextUtils.isEmpty(frontAlphaString)) {
                  frontAlpha = Integer.parseInt(frontAlphaString);
                }
                String backAlphaString = pullParser.getAttributeValue(null, "backAlpha");
                if (!TextUtils.isEmpty(backAlphaString)) {
                  backAlpha = Integer.parseInt(backAlphaString);
                }
                wallpaper3dObject.getModelItem().enableDrawBackFace(frontAlpha, backAlpha);
              }
            } else if (name.equals("texture")) {
              String index = pullParser.getAttributeValue(null, "index");
              String file = pullParser.getAttributeValue(null, "file");
              ModelItem modelItem = wallpaper3dObject.getModelItem();

              int resId = res.getIdentifier(file, "drawable",
                  DynamicThemeState.sContext.getPackageName());

              modelItem.setGroupTexture(Integer.parseInt(index),
                  ((BitmapDrawable) res.getDrawable(resId)).getBitmap(), true);
            } else if (name.equals("wallpaper")) {
              String depthEnable = pullParser.getAttributeValue(null, "depthEnable");
              if (!TextUtils.isEmpty(depthEnable)) {
                dynamicWallpaper.setDepthEnable(Boolean.parseBoolean(depthEnable));
              }
              // maxOffset is read only here: when present, it is passed through DrawUtils.dip2px
              // and handed to the drawer.
              String maxOffset = pullParser.getAttributeValue(null, "maxOffset");
              if (!TextUtils.isEmpty(maxOffset)) {
                dynamicWallpaper.setMaxOffset(DrawUtils.dip2px(Float.parseFloat(maxOffset)));
              }
            }
            break;
          case XmlPullParser.END_TAG:
            if (pullParser.getName().equals("object")) {
              wallpaper3dObjects.add(wallpaper3dObject);
              wallpaper3dObject = null;
            }
            break;
        }
        eventType = pullParser.next();
      }

      // 排序
      Collections.sort(wallpaper3dObjects, sWallpaperObjectComparator);
    } catch (Exception e) {
      // As in parseConfigs, an exception ends parsing and skips the sort, and the stack trace is
      // printed.
      e.printStackTrace();
    }
  }
}
