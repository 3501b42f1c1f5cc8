/*
 * Animates wallpaper 3D objects, looked up by string key in mObjectMap, in two teams. Both teams
 * share the pumpkin, house-light, cloud and star animators; team A adds bats and ghosts, and team
 * B adds a spider and a hand. Animators are built lazily on a team's first start and then reused.
 * A team ends when its bat animator (A) or its spider rise (B) ends. That end cancels the shared
 * looping animators and notifies the team's current listener. Teams are started by an endless
 * A-then-B loop on config parse, by a launcher event, or by a three-minute timer that handleAnim
 * posts on the base view.
 */
package com.evrotia.dynamictheme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.go.gl.view.GLView;
import com.evrotia.dynamictheme.event.ConfigParseEvent;
import com.evrotia.dynamictheme.utils.DrawUtils;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;

public class WallpaperDrawer extends BaseWallpaperDrawer {

	public static final int HOUSE_LIGHT_ANIM_DURATION = 500;
	public static final int PUMKIN_1_DURATION = 300;
	public static final int PUMKIN_2_DURATION = 400;
	public static final int PUMKIN_3_DURATION = 600;
	public static final int STAR_ANIM_DURATION = 2000;
	public static final int CLOUD_ANIM_DURATION = 10000;
	public static final int SPIDER_ANIM_UP_START_DELAY = 2000;
	public static final int SPIDER_ANIM_UP_DURATION = 4000;
	/**
	 * dip2px runs once, when the class initialises, so these pixel distances stay fixed for the
	 * life of the process.
	 */
	public static final int SPIDER_ANIM_TRANSLATE_Y = DrawUtils.dip2px(600);
	public static final int SPIDER_DOWN_START_DELAY = 1000;
	public static final int SPIDER_DOWN_ANIM_DURATION = 2000;
	public static final int SPIDER_SWING_DURATION = 1000;
	public static final int BAT_TRANSLATE_ANIM_DURATION = 3000;
	public static final int CLOUD_1_TRANSLATE = DrawUtils.dip2px(400);
	public static final int CLOUD_2_TRANSLATE = DrawUtils.dip2px(400);

	public static final int BAT_TRANSLATE_Y = DrawUtils.dip2px(270);
	public static final int BAT_TRANSLATE_X = -DrawUtils.dip2px(35);
	public static final int BAT_SCALE = 2;

	public static final int HAND_UP_ANIM_DURATION = 1000;
	public static final int HAND_STAY_ANIM_DURATION = 250;
	public static final int HAND_DOWN_ANIM_DURATION = 2000;

	public static final int HAND_STAY_ANIM_TRANSLATE = DrawUtils.dip2px(8);

	public static final int HAND_TRANSLATE_Y = DrawUtils.dip2px(185);

	public static final int GHOST_ANIM_DURATION = 2000;

	public static final int GHOST_3_START_DELAY = 800;

	public static final int GHOST_TRANSLATE_X = DrawUtils.dip2px(100);
	public static final int GHOST_TRANSLATE_Y = DrawUtils.dip2px(270);

	/**
	 * random() returns an index into RANDOM_ANIMS, and that index equals these constants only
	 * because the array holds 0 and 1 in that order.
	 */
	private static final int RANDOM_ANIM_A = 0;
	private static final int RANDOM_ANIM_B = 1;

	private static final int[] RANDOM_ANIMS = {
			RANDOM_ANIM_A, RANDOM_ANIM_B
	};

	/**
	 * 3 * 60 * 1000 = 180000 ms, which is both the minimum gap after a team ends and the period of
	 * the handler timer.
	 */
	private static final long INTERVAL_TIME = 3 * 60 * 1000;
	private static final String TAG = "cye";

	private ValueAnimator mStarAnimator;
	private ValueAnimator mBatAnimator;
	private ValueAnimator mCloudAnimator;

	private AnimatorSet mPumkinAnimSet;
	private AnimatorSet mHouseLightAnimSet;
	private AnimatorSet mGhostAnimSet;

	private AnimatorSet mSpiderAnimSet;
	private AnimatorSet mHandAnimSet;
	/**
	 * A value of 0 means no handleAnim-started team has ended yet, and isTimeOverInterval treats
	 * that as already overdue.
	 */
	private long mAnimLastEndTime = 0;
	private boolean mIsAnimating = false;
	private Random mRandom = new Random();
	/**
	 * -1 matches no index, so the first random() draw is accepted whatever it is.
	 */
	private int mLastAnimRandom = -1;
	/**
	 * These listeners are read by the team-end callbacks that are built once, and they are
	 * replaced on every init call, so the latest caller gets notified.
	 */
	private Animator.AnimatorListener mTeamAListener;
	private Animator.AnimatorListener mTeamBListener;

	/**
	 * Passed to teams started by handleAnim; it records the end time and clears mIsAnimating,
	 * which lets the next run through.
	 */
	private Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			saveAnimEndTime();
		}
	};
	/**
	 * Posted on mBaseView; it runs the interval-checked path of handleAnim.
	 */
	private Runnable mPendingAnim = new Runnable() {
		@Override
		public void run() {
			handleAnim(true);
		}
	};

	public WallpaperDrawer(Context context) {
		super(context);
	}

	@Override
	public void start(GLView baseView) {
		super.start(baseView);

	}

	@Override
	public void startPreview(GLView baseView) {
		super.startPreview(baseView);

	}

	@Override
	public boolean onLauncherEvent(int event) {
		// Event 4 starts a team at once through the direct path, which ignores the interval. Every
		// event is then passed on to the base class.
		switch (event) {
			case 4 :
				handleAnim(false);
				break;
		}
		return super.onLauncherEvent(event);
	}

	@Subscribe
	public void onConfigParseEvent(ConfigParseEvent event) {
		// Only event id 1 starts the loop. Other ids are ignored.
		if (event.mEventId == 1) {
			loopAnim();
		}
	}

	/**
	 * Runs team A, then team B from A's end callback, then recurses from B's end callback, so the
	 * loop never stops by itself. It neither sets mIsAnimating nor posts the timer.
	 */
	private void loopAnim() {
		doStartAnimTeamA(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				doStartAnimTeamB(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						loopAnim();
					}
				});
			}
		});

	}

	private void handleAnim(boolean runInHandler) {

		// A timer run starts nothing until INTERVAL_TIME has passed since the last end; a direct
		// call skips that check. Both refuse while mIsAnimating is set. A refused timer run posts
		// the next one, so the timer goes on.
		if ((runInHandler && !isTimeOverInterval()) || mIsAnimating) {
			if (runInHandler) {
				mBaseView.postDelayed(mPendingAnim, INTERVAL_TIME);
			}
			return;
		}
		// Clears any queued timer run, so that after the post below only one is pending.
		mBaseView.removeCallbacks(mPendingAnim);
		// The returned index picks the team. saveAnimating then marks it as busy until
		// mAnimatorListener fires.
		int anim = random();
		switch (anim) {
			case RANDOM_ANIM_A :
				doStartAnimTeamA(mAnimatorListener);
				saveAnimating(anim);
				break;
			case RANDOM_ANIM_B :
				doStartAnimTeamB(mAnimatorListener);
				saveAnimating(anim);
				break;
			// random() only yields 0 or 1 here, so this branch starts nothing.
			default :
				break;
		}
		// The next timed run is scheduled three minutes after this start, not after the end. When
		// it fires it also needs the interval since the last end to have passed.
		mBaseView.postDelayed(mPendingAnim, INTERVAL_TIME);
	}

	/**
	 * Records which team ran, so random() avoids it next time, and blocks further starts until
	 * saveAnimEndTime.
	 */
	private void saveAnimating(int anim) {
		mLastAnimRandom = anim;
		mIsAnimating = true;
	}

	/**
	 * With two entries and a previous pick, the loop redraws until the result differs. Example:
	 * last = 0 gives draws of 0 until a 1 appears, so after the first run the teams alternate.
	 */
	private int random() {
		int nextInt = mRandom.nextInt(RANDOM_ANIMS.length);
		while (nextInt == mLastAnimRandom && RANDOM_ANIMS.length > 1) {
			nextInt = mRandom.nextInt(RANDOM_ANIMS.length);
		}
		return nextInt;
	}

	/**
	 * initAnimTeamB must run first, because every start call below uses fields it may create. The
	 * cloud and star animators resume from their saved play time.
	 */
	private void doStartAnimTeamB(Animator.AnimatorListener listener) {
		initAnimTeamB(listener);
		mPumkinAnimSet.start();
		continueCloudAnim();
		continueStarAnim();
		mHandAnimSet.start();
		mHouseLightAnimSet.start();
		mSpiderAnimSet.start();
		// Also starts the frame animation of key "10", the object that the spider animators move.
		Wallpaper3dObjectHelper.getInstance().startFrameAnimation(mObjectMap, "10");

	}

	/**
	 * Play times captured when the cloud and star animators are cancelled; 0 means nothing has
	 * been saved.
	 */
	private long mSaveStarAnimPlayTime = 0;
	private long mSaveCloudAnimPlayTime = 0;

	/**
	 * Seeks the cloud animator to the play time saved at its last cancel, then starts it, so
	 * repeated teams continue its drift. A saved 0 skips the seek. It does nothing if the animator
	 * has not been built.
	 */
	private void continueCloudAnim() {
		if (mCloudAnimator != null) {
			if (mSaveCloudAnimPlayTime != 0) {
				mCloudAnimator.setCurrentPlayTime(mSaveCloudAnimPlayTime);
			}
			mCloudAnimator.start();
		}
	}

	/**
	 * Same resume rule as continueCloudAnim, applied to the star cross-fade.
	 */
	private void continueStarAnim() {
		if (mStarAnimator != null) {
			if (mSaveStarAnimPlayTime != 0) {
				mStarAnimator.setCurrentPlayTime(mSaveStarAnimPlayTime);
			}
			mStarAnimator.start();
		}
	}

	/**
	 * Called only through mAnimatorListener, so only ends of teams started by handleAnim update
	 * the timestamp and clear the flag.
	 */
	private void saveAnimEndTime() {
		mAnimLastEndTime = System.currentTimeMillis();
		mIsAnimating = false;
	}

	/**
	 * Uses a strict comparison. Example: a team ends at T; a timed run at T+170000 is refused,
	 * T+180000 is still refused, and T+181000 passes.
	 */
	private boolean isTimeOverInterval() {
		return mAnimLastEndTime == 0
				|| (System.currentTimeMillis() - mAnimLastEndTime > INTERVAL_TIME);
	}

	/**
	 * The shared animators are null-checked, so whichever team starts first builds them and the
	 * other reuses them.
	 */
	private void initAnimTeamB(final Animator.AnimatorListener listener) {
		if (mPumkinAnimSet == null) {
			initPumkinAnimSet();
		}
		if (mStarAnimator == null) {
			initStarAnimator();
		}
		if (mCloudAnimator == null) {
			initCloudAnimator();
		}
		if (mHouseLightAnimSet == null) {
			initHouseLightAnimator();
		}
		// Each start binds its own listener; the one that started team B last is told of its end.
		mTeamBListener = listener;
		if (mSpiderAnimSet == null) {
			// Built once. When the spider rise ends, the shared loops are cancelled: the cancel
			// listeners on stars and clouds save their play times, and the pumpkin set's cancel
			// listener resets pumpkin alpha. Then the current team-B listener runs.
			initSpiderAnimSet(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mStarAnimator.cancel();
					mPumkinAnimSet.cancel();
					mCloudAnimator.cancel();
					mHouseLightAnimSet.cancel();
					if (mTeamBListener != null) {
						mTeamBListener.onAnimationEnd(animation);
					}
				}
			});
		}
		if (mHandAnimSet == null) {
			initHandAnimSet();
		}
	}

	/**
	 * Three ghosts start at 0, 400 and 800 ms and each runs 2000 ms, so the set lasts 2800 ms.
	 * Targets in pixels are (100dp, 270dp/3) for key "19", (0, 270dp*2/3) for key "20" and (100dp,
	 * 270dp) for key "21".
	 */
	private void initGhostAnimSet() {
		mGhostAnimSet = new AnimatorSet();
		ValueAnimator ghostAnim3 = initGhostAnimator("19", GHOST_TRANSLATE_X, GHOST_TRANSLATE_Y / 3,
				0);
		ValueAnimator ghostAnim2 = initGhostAnimator("20", 0, GHOST_TRANSLATE_Y * 2 / 3, 400);
		ValueAnimator ghostAnim1 = initGhostAnimator("21", GHOST_TRANSLATE_X, GHOST_TRANSLATE_Y,
				GHOST_3_START_DELAY);
		mGhostAnimSet.playTogether(ghostAnim3, ghostAnim2, ghostAnim1);
	}

	/**
	 * Moves one ghost linearly from its rest position toward the target offset while fading it
	 * out. The ghost object is looked up once, when the animator is built.
	 */
	private ValueAnimator initGhostAnimator(String key, final int translationX, final int translationY, long startDelay) {
		final Wallpaper3dObject ghost = mObjectMap.get(key);
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		valueAnimator.setDuration(GHOST_ANIM_DURATION);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Example: at value 0.5 the ghost sits at half its offset, with alpha (int)(255 *
				// 0.5) = 127. It reaches alpha 0 at value 1.
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleTranslation(ghost,
						translationX * animateValue, translationY * animateValue, 0);
				Wallpaper3dObjectHelper.getInstance().handleAlpha(ghost,
						(int) (255 * (1 - animateValue)));
				invalidate();
			}
		});
		valueAnimator.setStartDelay(startDelay);
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end the offset, visibility and alpha are put back, so the next run starts
				// from rest.
				Wallpaper3dObjectHelper.getInstance().resetTranslation(ghost);
				Wallpaper3dObjectHelper.getInstance().resetVisible(ghost);
				Wallpaper3dObjectHelper.getInstance().resetAlpha(ghost);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// Visibility is turned on at start rather than at build time, so the ghost stays
				// hidden during its start delay.
				Wallpaper3dObjectHelper.getInstance().handleVisible(ghost, true);
			}
		});
		return valueAnimator;
	}

	/**
	 * Three steps run in sequence: rise 0 to 185dp, bob, then sink back to 0. The total is 2000 ms
	 * delay + 1000 + 1000 + 2000 = 6000 ms.
	 */
	private void initHandAnimSet() {
		final Wallpaper3dObject hand = mObjectMap.get("17");
		ValueAnimator handAnimUp = ValueAnimator.ofFloat(0, 1);
		handAnimUp.setDuration(HAND_UP_ANIM_DURATION);
		// Reuses the spider's 2000 ms delay value.
		handAnimUp.setStartDelay(SPIDER_ANIM_UP_START_DELAY);
		handAnimUp.setInterpolator(new AccelerateInterpolator());
		handAnimUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleTranslation(hand, 0,
						HAND_TRANSLATE_Y * animateValue, 0);
				invalidate();
			}
		});
		// The values 0 to 1 to 0 with three reversed repeats give four passes of 250 ms, which is
		// 1000 ms of bobbing.
		ValueAnimator handAnimStay = ValueAnimator.ofFloat(0, 1, 0);
		handAnimStay.setDuration(HAND_STAY_ANIM_DURATION);
		handAnimStay.setInterpolator(new LinearInterpolator());
		handAnimStay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleTranslation(hand, 0,
						HAND_TRANSLATE_Y - HAND_STAY_ANIM_TRANSLATE * animateValue, 0);
				invalidate();
			}
		});
		handAnimStay.setRepeatMode(ValueAnimator.REVERSE);
		handAnimStay.setRepeatCount(3);
		// Runs from 1 to 0, so the same formula as the rise brings the hand from 185dp back to 0.
		ValueAnimator handAnimDown = ValueAnimator.ofFloat(1, 0);
		handAnimDown.setDuration(HAND_DOWN_ANIM_DURATION);
		handAnimDown.setInterpolator(new DecelerateInterpolator());
		handAnimDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleTranslation(hand, 0,
						HAND_TRANSLATE_Y * animateValue, 0);
				invalidate();
			}
		});
		mHandAnimSet = new AnimatorSet();
		mHandAnimSet.playSequentially(handAnimUp, handAnimStay, handAnimDown);

		// The hand is shown for the whole sequence and hidden again at its end.
		mHandAnimSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				Wallpaper3dObjectHelper.getInstance().handleVisible(hand, true);
				Log.d(TAG, "hand start : ");
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Wallpaper3dObjectHelper.getInstance().resetVisible(hand);
				Log.d(TAG, "hand end : ");
			}
		});
	}

	/**
	 * Three lights share one pattern and are staggered by 0, 250 and 500 ms.
	 */
	private void initHouseLightAnimator() {
		mHouseLightAnimSet = new AnimatorSet();
		ValueAnimator lightAnim1 = initLightAnimator("3", 0);
		ValueAnimator lightAnim2 = initLightAnimator("22", HOUSE_LIGHT_ANIM_DURATION / 2);
		ValueAnimator lightAnim3 = initLightAnimator("23", HOUSE_LIGHT_ANIM_DURATION);
		mHouseLightAnimSet.playTogether(lightAnim1, lightAnim2, lightAnim3);
	}

	/**
	 * Alpha swings between (int)(255 * 0.5) = 127 and 255. With three reversed repeats, four 500
	 * ms passes make 2000 ms, and the last pass ends back at 127, after which the end listener
	 * restores alpha.
	 */
	private ValueAnimator initLightAnimator(String key, long startDelay) {
		final Wallpaper3dObject light = mObjectMap.get(key);
		ValueAnimator lightAnimator = ValueAnimator.ofFloat(0.5f, 1);
		lightAnimator.setDuration(HOUSE_LIGHT_ANIM_DURATION);
		lightAnimator.setInterpolator(new LinearInterpolator());
		lightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleAlpha(light,
						(int) (255 * animateValue));
				invalidate();
			}
		});
		lightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Wallpaper3dObjectHelper.getInstance().resetAlpha(light);
			}

		});
		lightAnimator.setStartDelay(startDelay);
		lightAnimator.setRepeatMode(ValueAnimator.REVERSE);
		lightAnimator.setRepeatCount(3);
		return lightAnimator;
	}

	/**
	 * The three bats share one animator, which sets the same offset and scale on each object per
	 * frame.
	 */
	private void initBatAnimator(final Animator.AnimatorListener listener) {
		final Wallpaper3dObject bat1 = mObjectMap.get("8");
		final Wallpaper3dObject bat2 = mObjectMap.get("9");
		final Wallpaper3dObject bat3 = mObjectMap.get("16");
		mBatAnimator = ValueAnimator.ofFloat(0, 1);
		mBatAnimator.setDuration(BAT_TRANSLATE_ANIM_DURATION);
		// The 2800 ms delay matches the moment the last ghost (800 ms delay + 2000 ms) finishes.
		// Team A therefore ends at about 5800 ms.
		mBatAnimator.setStartDelay(2800);
		mBatAnimator.setInterpolator(new AccelerateInterpolator());
		mBatAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleTranslation(bat1,
						BAT_TRANSLATE_X * animateValue, BAT_TRANSLATE_Y * animateValue, 0);
				Wallpaper3dObjectHelper.getInstance().handleTranslation(bat2,
						BAT_TRANSLATE_X * animateValue, BAT_TRANSLATE_Y * animateValue, 0);
				Wallpaper3dObjectHelper.getInstance().handleTranslation(bat3,
						BAT_TRANSLATE_X * animateValue, BAT_TRANSLATE_Y * animateValue, 0);
				// Scale grows from 0 to 2. Example: at value 0.5 each bat is at scale 1, offset
				// (-17.5dp, 135dp).
				Wallpaper3dObjectHelper.getInstance().handleScale(bat1, BAT_SCALE * animateValue);
				Wallpaper3dObjectHelper.getInstance().handleScale(bat2, BAT_SCALE * animateValue);
				Wallpaper3dObjectHelper.getInstance().handleScale(bat3, BAT_SCALE * animateValue);
				Log.d(TAG, "bat anim ");
				invalidate();
			}
		});
		// The end listener hides the bats and restores their scale, then forwards the end to the
		// team-A end callback.
		mBatAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Wallpaper3dObjectHelper.getInstance().resetVisible(bat1);
				Wallpaper3dObjectHelper.getInstance().resetVisible(bat2);
				Wallpaper3dObjectHelper.getInstance().resetVisible(bat3);
				Wallpaper3dObjectHelper.getInstance().resetScale(bat1);
				Wallpaper3dObjectHelper.getInstance().resetScale(bat2);
				Wallpaper3dObjectHelper.getInstance().resetScale(bat3);
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				Wallpaper3dObjectHelper.getInstance().handleVisible(bat1, true);
				Wallpaper3dObjectHelper.getInstance().handleVisible(bat2, true);
				Wallpaper3dObjectHelper.getInstance().handleVisible(bat3, true);
			}
		});
	}

	/**
	 * Shares its lazy building of the common animators with initAnimTeamB.
	 */
	private void initAnimTeamA(final Animator.AnimatorListener listener) {
		if (mPumkinAnimSet == null) {
			initPumkinAnimSet();
		}
		if (mStarAnimator == null) {
			initStarAnimator();
		}
		if (mCloudAnimator == null) {
			initCloudAnimator();
		}
		if (mHouseLightAnimSet == null) {
			initHouseLightAnimator();
		}
		if (mGhostAnimSet == null) {
			initGhostAnimSet();
		}
		// Same rule as team B: the listener of the latest start is told of the team's end.
		mTeamAListener = listener;
		if (mBatAnimator == null) {
			// Built once. The bat end cancels the shared loops, which saves star and cloud play
			// times and resets pumpkin alpha, and then notifies the current team-A listener.
			initBatAnimator(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mPumkinAnimSet.cancel();
					mCloudAnimator.cancel();
					mStarAnimator.cancel();
					mHouseLightAnimSet.cancel();
					if (mTeamAListener != null) {
						mTeamAListener.onAnimationEnd(animation);
					}
				}
			});
		}
	}

	/**
	 * initAnimTeamA must run before the starts. Frame animations are started for the three bat
	 * keys "8", "9" and "16".
	 */
	private void doStartAnimTeamA(final Animator.AnimatorListener listener) {
		initAnimTeamA(listener);
		mPumkinAnimSet.start();
		mHouseLightAnimSet.start();
		continueCloudAnim();
		mBatAnimator.start();
		mGhostAnimSet.start();
		continueStarAnim();
		Wallpaper3dObjectHelper.getInstance().startFrameAnimation(mObjectMap, "8");
		Wallpaper3dObjectHelper.getInstance().startFrameAnimation(mObjectMap, "9");
		Wallpaper3dObjectHelper.getInstance().startFrameAnimation(mObjectMap, "16");
	}

	/**
	 * The spider drops in, then swings and rises at the same time. Its rise end closes team B.
	 */
	private void initSpiderAnimSet(final Animator.AnimatorListener listener) {
		final Wallpaper3dObject spider = mObjectMap.get("10");
		ValueAnimator spiderDownAnimator = ValueAnimator.ofFloat(0, 1);
		spiderDownAnimator.setInterpolator(new OvershootInterpolator());
		spiderDownAnimator.setStartDelay(SPIDER_DOWN_START_DELAY);
		spiderDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				// Value 0 gives the full 600dp offset and value 1 gives 0. OvershootInterpolator
				// pushes the value past 1 near the end, so the offset briefly goes negative before
				// settling.
				Wallpaper3dObjectHelper.getInstance().handleTranslation(spider, 0,
						SPIDER_ANIM_TRANSLATE_Y - SPIDER_ANIM_TRANSLATE_Y * animateValue, 0);
				Log.d(TAG, "spider down anim ");
				invalidate();
			}
		});
		spiderDownAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				Wallpaper3dObjectHelper.getInstance().handleVisible(spider, true);
			}
		});
		spiderDownAnimator.setDuration(SPIDER_DOWN_ANIM_DURATION);
		// The three swings chain the rotation 0 to -15 to 10 to 0, 1000 ms each.
		ValueAnimator spiderSwingAnimator1 = initSpiderSwingAnimator(0, -15);
		ValueAnimator spiderSwingAnimator2 = initSpiderSwingAnimator(-15, 10);
		ValueAnimator spiderSwingAnimator3 = initSpiderSwingAnimator(10, 0);
		AnimatorSet spiderSwingAnimatorSet = new AnimatorSet();
		spiderSwingAnimatorSet.setStartDelay(SPIDER_ANIM_UP_START_DELAY);
		spiderSwingAnimatorSet.playSequentially(spiderSwingAnimator1, spiderSwingAnimator2,
				spiderSwingAnimator3);
		ValueAnimator spiderUpAnimator = ValueAnimator.ofFloat(0, 1);
		spiderUpAnimator.setInterpolator(new AccelerateInterpolator());
		spiderUpAnimator.setDuration(SPIDER_ANIM_UP_DURATION);
		spiderUpAnimator.setStartDelay(SPIDER_ANIM_UP_START_DELAY);
		spiderUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Uses the interpolated fraction to move the spider from 0 back out to 600dp.
				Wallpaper3dObjectHelper.getInstance().handleTranslation(spider, 0, animation
						.getAnimatedFraction() * SPIDER_ANIM_TRANSLATE_Y, 0);
				Log.d(TAG, "spider up anim ");
				invalidate();
			}
		});
		// The end listener restores visibility, translation and scale before signalling the team
		// end.
		spiderUpAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Wallpaper3dObjectHelper.getInstance().resetVisible(spider);
				Wallpaper3dObjectHelper.getInstance().resetTranslation(spider);
				Wallpaper3dObjectHelper.getInstance().resetScale(spider);
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}
		});
		mSpiderAnimSet = new AnimatorSet();
		// Both start after the drop. Timeline: drop 1000–3000 ms, swings 5000–8000 ms, rise
		// 5000–9000 ms. The swings therefore finish before the rise ends the team.
		mSpiderAnimSet.play(spiderSwingAnimatorSet).after(spiderDownAnimator);
		mSpiderAnimSet.play(spiderUpAnimator).after(spiderDownAnimator);
	}

	/**
	 * Interpolates between the two angles on the last rotation argument. Example: -15 to 10 gives
	 * a range of 25, so at fraction 0.4 the angle is -15 + 10 = -5.
	 */
	private ValueAnimator initSpiderSwingAnimator(final float fromRotateY, final float toRotateY) {
		final Wallpaper3dObject spider = mObjectMap.get("10");
		final float rotateRange = toRotateY - fromRotateY;
		ValueAnimator spiderSwingAnimator = ValueAnimator.ofFloat(0, 1);
		spiderSwingAnimator.setDuration(SPIDER_SWING_DURATION);
		spiderSwingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		spiderSwingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Wallpaper3dObjectHelper.getInstance().handleRotation(spider, 0, 0,
						fromRotateY + rotateRange * animation.getAnimatedFraction());
				Log.d(TAG, "spider swing anim ");
				invalidate();
			}
		});
		return spiderSwingAnimator;
	}

	/**
	 * Both clouds drift 0 to 400dp along x and back, 10000 ms each way. This repeats until
	 * cancelled.
	 */
	private void initCloudAnimator() {
		final Wallpaper3dObject cloud1 = mObjectMap.get("12");
		final Wallpaper3dObject cloud2 = mObjectMap.get("13");
		mCloudAnimator = ValueAnimator.ofFloat(0, 1);
		mCloudAnimator.setDuration(CLOUD_ANIM_DURATION);
		mCloudAnimator.setInterpolator(new LinearInterpolator());
		mCloudAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mCloudAnimator.setRepeatMode(ValueAnimator.REVERSE);
		mCloudAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleTranslation(cloud1,
						CLOUD_1_TRANSLATE * animateValue, 0, 0);
				Wallpaper3dObjectHelper.getInstance().handleTranslation(cloud2,
						CLOUD_2_TRANSLATE * animateValue, 0, 0);
				Log.d(TAG, "cloud anim ");
				invalidate();
			}
		});
		// Saves the position at cancel, so continueCloudAnim can resume it on the next team start.
		mCloudAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				ValueAnimator anim = (ValueAnimator) animation;
				mSaveCloudAnimPlayTime = anim.getCurrentPlayTime();
			}

		});
	}

	/**
	 * Cross-fades two stars: star "14" fades in while star "15" fades out. Example: at value 0.25
	 * the alphas are 63 and 191.
	 */
	private void initStarAnimator() {
		final Wallpaper3dObject star1 = mObjectMap.get("14");
		final Wallpaper3dObject star2 = mObjectMap.get("15");
		mStarAnimator = ValueAnimator.ofFloat(0, 1);
		mStarAnimator.setDuration(STAR_ANIM_DURATION);
		mStarAnimator.setInterpolator(new LinearInterpolator());
		mStarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleAlpha(star1, (int) (255 * animateValue));
				Wallpaper3dObjectHelper.getInstance().handleAlpha(star2,
						(int) (255 * (1 - animateValue)));
				Log.d(TAG, "star anim ");
				invalidate();
			}
		});
		mStarAnimator.setRepeatMode(ValueAnimator.REVERSE);
		mStarAnimator.setRepeatCount(ValueAnimator.INFINITE);
		// As with the clouds, the play time at cancel is kept for continueStarAnim.
		mStarAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				ValueAnimator anim = (ValueAnimator) animation;
				mSaveStarAnimPlayTime = anim.getCurrentPlayTime();
			}

		});
	}

	/**
	 * The pumpkin set loops forever, so it stops only when a team end cancels it. The cancel then
	 * restores each pumpkin's alpha.
	 */
	private void initPumkinAnimSet() {
		final Wallpaper3dObject pumkin1 = mObjectMap.get("4");
		final Wallpaper3dObject pumkin2 = mObjectMap.get("5");
		final Wallpaper3dObject pumkin3 = mObjectMap.get("6");
		mPumkinAnimSet = new AnimatorSet();
		Animator pumkinAnim1 = initPumkinAnimator(pumkin1, PUMKIN_1_DURATION);
		Animator pumkinAnim2 = initPumkinAnimator(pumkin2, PUMKIN_2_DURATION);
		Animator pumkinAnim3 = initPumkinAnimator(pumkin3, PUMKIN_3_DURATION);
		mPumkinAnimSet.playTogether(pumkinAnim1, pumkinAnim2, pumkinAnim3);
		mPumkinAnimSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				Wallpaper3dObjectHelper.getInstance().resetAlpha(pumkin1);
				Wallpaper3dObjectHelper.getInstance().resetAlpha(pumkin2);
				Wallpaper3dObjectHelper.getInstance().resetAlpha(pumkin3);
			}

		});
	}

	/**
	 * Alpha cycles between 127 and 255. The different durations (300, 400 and 600 ms) keep the
	 * three pumpkins out of step.
	 */
	private Animator initPumkinAnimator(final Wallpaper3dObject pumkin, final long duration) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.5f, 1);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animateValue = (float) animation.getAnimatedValue();
				Wallpaper3dObjectHelper.getInstance().handleAlpha(pumkin, (int) (255 * animateValue));
				invalidate();
				Log.d(TAG, "pumkin anim " + pumkin.getId());
			}
		});
		valueAnimator.setDuration(duration);
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
		valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
		return valueAnimator;
	}
}
