package services;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the ad network, which is not rebuilt here: each ad it would show is written to the
 * log. A rewarded ad ends as soon as it is shown, with its reward earned.
 */
public class Ads {
    private boolean bannerShown;
    private boolean rewardedLoaded;
    private boolean rewardEarned;

    public void showBanner() {
        if (!bannerShown) {
            bannerShown = true;
            Gdx.app.log("Ads", "banner shown");
        }
    }

    public void hideBanner() {
        if (bannerShown) {
            bannerShown = false;
            Gdx.app.log("Ads", "banner hidden");
        }
    }

    public void showInterstitial() {
        Gdx.app.log("Ads", "interstitial shown");
    }

    public void loadRewarded() {
        rewardedLoaded = true;
    }

    public boolean isRewardedLoaded() {
        return rewardedLoaded;
    }

    /** Shows the loaded rewarded ad, which is used up; its reward is earned at once. */
    public void showRewarded() {
        if (rewardedLoaded) {
            rewardedLoaded = false;
            rewardEarned = true;
            Gdx.app.log("Ads", "rewarded ad shown, reward earned");
        }
    }

    public boolean isRewardEarned() {
        return rewardEarned;
    }

    /** The game has given the reward: it is earned no longer. */
    public void takeReward() {
        rewardEarned = false;
    }
}
