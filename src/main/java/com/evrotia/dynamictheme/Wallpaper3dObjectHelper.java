/*
 * Records, per object id, the first-seen visibility, translation, rotation, scale and alpha of a
 * Wallpaper3dObject, so later changes can be applied relative to that state and undone. Each
 * handle method stores the object's current value in its map only if no entry exists for the id
 * yet, then writes a new value. The matching reset method writes the stored value back, and does
 * nothing if the handle method never ran for that id. The two fade methods drive alpha through
 * handleAlpha from a ValueAnimator, so resetAlpha returns an object to the alpha it had before the
 * fade. One shared instance holds all five caches.
 */
package com.evrotia.dynamictheme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import com.go.model.ModelItem;

import java.util.HashMap;

/**
 * 3d壁纸helper
 *
 */
public final class Wallpaper3dObjectHelper {

  /**
   * Used as the duration, in milliseconds, of both the fade-out and the fade-in animators.
   */
  public static final int ANIM_FADE_OUT_DURATION = 500; // 渐隐渐现时间

  /**
   * Keyed by object id. Nothing in this class removes entries, so the first value captured for an
   * id stays its base for the life of the singleton, and two objects sharing an id share one base.
   */
  private final HashMap<String, Wallpaper3dObject.Translation> mCacheOriginalTranslation =
      new HashMap<String, Wallpaper3dObject.Translation>();
  private final HashMap<String, Wallpaper3dObject.Rotation> mCacheOriginalRotation =
      new HashMap<String, Wallpaper3dObject.Rotation>();
  private final HashMap<String, Integer> mCacheOriginalVisible = new HashMap<String, Integer>();
  private final HashMap<String, Integer> mCacheOriginalAlpha = new HashMap<String, Integer>();
  private final HashMap<String, Float> mCacheOriginalScale = new HashMap<String, Float>();

  /**
   * The nested holder is loaded, and the instance built, only on the first getInstance call; class
   * initialization makes that creation happen once.
   */
  private static class Holder {
    private static final Wallpaper3dObjectHelper INSTANCE = new Wallpaper3dObjectHelper();
  }

  public static Wallpaper3dObjectHelper getInstance() {
    return Holder.INSTANCE;
  }

  private Wallpaper3dObjectHelper() {

  }

  /**
   * 处理visible
   *
   * @param modelObject 模型对象
   * @param visible visible
   */
  public void handleVisible(Wallpaper3dObject modelObject, boolean visible) {
    if (modelObject != null) {
      // Visibility is read before setVisible so that the cached value is the state prior to this
      // change.
      final boolean originalVisible = modelObject.isVisible();
      if (mCacheOriginalVisible.get(modelObject.getId()) == null) {
        // Stored as 1 for visible and 2 for hidden; resetVisible treats any value other than 1 as
        // hidden.
        mCacheOriginalVisible.put(modelObject.getId(), originalVisible ? 1 : 2);
      }
      modelObject.setVisible(visible);
    }
  }

  /**
   * 重置visible
   *
   * @param modelObject 模型对象
   */
  public void resetVisible(Wallpaper3dObject modelObject) {
    if (modelObject != null) {
      final Integer cache = mCacheOriginalVisible.get(modelObject.getId());
      if (cache != null) {
        modelObject.setVisible(cache == 1);
      }
    }
  }

  /**
   * 处理位置移动
   * 在原有基础之上增加
   *
   * @param modelObject 模型对象
   * @param xOffset X偏移量
   * @param yOffset Y偏移量
   * @param zOffset Z偏移量
   */
  public void handleTranslation(Wallpaper3dObject modelObject, float xOffset, float yOffset,
      float zOffset) {
    if (modelObject != null) {
      Wallpaper3dObject.Translation originalTranslate =
          mCacheOriginalTranslation.get(modelObject.getId());
      // Offsets are always added to this cached base, not to the current position, so calls do not
      // accumulate: base x 10 with xOffset 5 gives 15, and a second call with 5 still gives 15.
      if (originalTranslate == null) {
        originalTranslate = modelObject.getTranslation();
        // An object with no translation gets a newly built Translation as its base, and that base
        // is cached like any other.
        if (originalTranslate == null) {
          originalTranslate = new Wallpaper3dObject.Translation();
        }
        mCacheOriginalTranslation.put(modelObject.getId(), originalTranslate);
      }
      // A new Translation is built and set rather than the cached one being edited, so the cached
      // base keeps its values for resetTranslation.
      Wallpaper3dObject.Translation newTranslate = new Wallpaper3dObject.Translation();
      newTranslate.mXOffset = originalTranslate.mXOffset + xOffset;
      newTranslate.mYOffset = originalTranslate.mYOffset + yOffset;
      newTranslate.mZOffset = originalTranslate.mZOffset + zOffset;
      modelObject.setTranslation(newTranslate);
    }
  }

  /**
   * 重置位置移动
   *
   * @param modelObject 模型对象
   */
  public void resetTranslation(Wallpaper3dObject modelObject) {
    if (modelObject != null) {
      Wallpaper3dObject.Translation originalTranslate =
          mCacheOriginalTranslation.get(modelObject.getId());
      if (originalTranslate != null) {
        modelObject.setTranslation(originalTranslate);
      }
    }
  }

  /**
   * 处理缩放
   *
   * @param modelObject 模型对象
   * @param percent 缩放比例，1以内为缩小，超过1为放大
   */
  public void handleScale(Wallpaper3dObject modelObject, float percent) {
    if (modelObject != null) {
      Float originalScale = mCacheOriginalScale.get(modelObject.getId());
      if (originalScale == null) {
        originalScale = modelObject.getScale();
        mCacheOriginalScale.put(modelObject.getId(), originalScale);
      }
      // percent multiplies the first-seen scale, not the current one: base 2.0 with percent 0.5
      // gives 1.0, and repeating the call keeps 1.0.
      final float newScale = originalScale * percent;
      modelObject.setScale(newScale);
    }
  }

  /**
   * 重置缩放
   *
   * @param modelObject 模型对象
   */
  public void resetScale(Wallpaper3dObject modelObject) {
    if (modelObject != null) {
      final Float originalScale = mCacheOriginalScale.get(modelObject.getId());
      if (originalScale != null) {
        modelObject.setScale(originalScale);
      }
    }
  }

  /**
   * 处理旋转
   * 在原有基础之上增加
   *
   * @param modelObject 模型对象
   * @param xAngle X轴旋转角度
   * @param yAngle Y轴旋转角度
   * @param zAngle Z轴旋转角度
   */
  public void handleRotation(Wallpaper3dObject modelObject, float xAngle, float yAngle,
      float zAngle) {
    if (modelObject != null) {
      Wallpaper3dObject.Rotation originalRotate =
          mCacheOriginalRotation.get(modelObject.getId());
      // Same base-plus-offset scheme as translation: angles are added to the first-seen rotation,
      // so base y 30 with yAngle 15 gives 45 on every call.
      if (originalRotate == null) {
        originalRotate = modelObject.getRotation();
        if (originalRotate == null) {
          originalRotate = new Wallpaper3dObject.Rotation();
        }
        mCacheOriginalRotation.put(modelObject.getId(), originalRotate);
      }
      Wallpaper3dObject.Rotation newRotate = new Wallpaper3dObject.Rotation();
      newRotate.mXRotate = originalRotate.mXRotate + xAngle;
      newRotate.mYRotate = originalRotate.mYRotate + yAngle;
      newRotate.mZRotate = originalRotate.mZRotate + zAngle;
      modelObject.setRotate(newRotate);
    }
  }

  /**
   * 重置旋转
   *
   * @param modelObject 模型对象
   */
  public void resetRotation(Wallpaper3dObject modelObject) {
    if (modelObject != null) {
      Wallpaper3dObject.Rotation originalRotate =
          mCacheOriginalRotation.get(modelObject.getId());
      if (originalRotate != null) {
        modelObject.setRotate(originalRotate);
      }
    }
  }

  /**
   * 处理透明度
   *
   * @param modelObject 模型对象
   * @param alpha 透明度，0~255
   */
  public void handleAlpha(Wallpaper3dObject modelObject, int alpha) {
    if (modelObject != null) {
      // Read before setAlpha so that a first call caches the alpha in effect before any change,
      // including before a fade.
      final int original = modelObject.getAlpha();
      if (mCacheOriginalAlpha.get(modelObject.getId()) == null) {
        mCacheOriginalAlpha.put(modelObject.getId(), original);
      }
      modelObject.setAlpha(alpha);
    }
  }

  /**
   * 重置透明度
   *
   * @param modelObject 模型对象
   */
  public void resetAlpha(Wallpaper3dObject modelObject) {
    if (modelObject != null) {
      final Integer cache = mCacheOriginalAlpha.get(modelObject.getId());
      if (cache != null) {
        modelObject.setAlpha(cache);
      }
    }
  }

  /**
   * 渐隐动画
   *
   * @param id id
   */
  public void fadeOutAnim(final HashMap<String, Wallpaper3dObject> objectMap,
      final FadeAnimCallback callback, final String... id) {
    // Runs from 1 down to 0 over ANIM_FADE_OUT_DURATION on an accelerating curve, so the change is
    // slow at first and fast near the end.
    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
    valueAnimator.setInterpolator(new AccelerateInterpolator());
    valueAnimator.setDuration(ANIM_FADE_OUT_DURATION);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Each frame multiplies each listed object's current alpha by the animated value. Ids
        // missing from objectMap, and objects already at alpha 0, are skipped. On the last frame
        // the value is 0, so any object still above 0 is set to 0.
        for (String i : id) {
          final Wallpaper3dObject modelObject = objectMap.get(i);
          if (modelObject != null) {
            final int alpha = modelObject.getAlpha();
            if (alpha > 0) {
              handleAlpha(modelObject, (int) (alpha * value));
            }
          }
        }
        // onInvalidate runs once per frame, after all listed objects are updated, letting the
        // caller redraw.
        if (callback != null) {
          callback.onInvalidate();
        }
      }
    });

    // onAnimEnd fires once the animator finishes.
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (callback != null) {
          callback.onAnimEnd();
        }
      }
    });

    valueAnimator.start();
  }

  /**
   * 渐现动画
   *
   * @param id id
   */
  public void fadeInAnim(final HashMap<String, Wallpaper3dObject> objectMap,
      final FadeAnimCallback callback, final String... id) {
    final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
    valueAnimator.setInterpolator(new AccelerateInterpolator());
    valueAnimator.setDuration(ANIM_FADE_OUT_DURATION);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        for (String i : id) {
          final Wallpaper3dObject modelObject = objectMap.get(i);
          if (modelObject != null) {
            final int alpha = modelObject.getAlpha();
            // originAlpha is the gap to full opacity. Each frame sets alpha to the current value
            // plus that gap times the animated value, so at value 1 the object reaches 255; alpha
            // 100 at value 0.5 gives 177.
            final int originAlpha = 255 - alpha;
            handleAlpha(modelObject, (int) (alpha + originAlpha * value));
          }
        }

        if (callback != null) {
          callback.onInvalidate();
        }
      }
    });

    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (callback != null) {
          callback.onAnimEnd();
        }
      }
    });
    valueAnimator.start();
  }

  /**
   * 开始帧动画
   *
   * @param id id
   */
  public void startFrameAnimation(final HashMap<String, Wallpaper3dObject> objectMap,
      final String id) {
    // Does nothing when the id has no object or the object has no model item.
    final Wallpaper3dObject modelObject = objectMap.get(id);
    if (modelObject != null) {
      final ModelItem modelItem = modelObject.getModelItem();
      if (modelItem != null) {
        ModelItem.FrameAnimation frameAnimation =
            new ModelItem.FrameAnimation(modelItem);
        // 无限循环，往返播放
        frameAnimation.repeatCount(ValueAnimator.INFINITE)
            .repeatMode(ValueAnimator.REVERSE);
        modelItem.startFrameAnimation(frameAnimation);
      }
    }
  }

  /**
   * Passed to both fade methods. It may be null, in which case no callbacks run.
   */
  public interface FadeAnimCallback {
    void onInvalidate();

    void onAnimEnd();
  }
}
