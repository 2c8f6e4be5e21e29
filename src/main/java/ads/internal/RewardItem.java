package ads.internal;

/** The reward handed to RewardListener.onAdRewarded. */
public interface RewardItem {
}
