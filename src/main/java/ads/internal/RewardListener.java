/*
 * Receives the RewardItem an ad hands out.
 */
package ads.internal;

public interface RewardListener {
    void onAdRewarded(RewardItem item);
}
