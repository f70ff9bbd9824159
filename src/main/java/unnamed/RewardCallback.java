/*
 * Receives reward grants and ad dismissals from a rewarded ad.
 */
package unnamed;

public abstract class RewardCallback
{

	public abstract void onReward(String type, int amount);

	public abstract void onDismissed();

}
