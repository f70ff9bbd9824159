/*
 * Loads and shows one rewarded ad through the Google Mobile Ads RewardedAd API, reporting to a
 * RewardCallback and to the engine as events. scheduleLoad posts a load to the UI thread after one
 * second, with loadPending keeping a second request from queuing meanwhile. load refuses while a
 * load runs, while an ad is held, or when the engine, its ad overlay, overlay readiness or the
 * full version rule it out. ad holds the loaded ad until it is dismissed or fails to show, which
 * lets the next load run. show moves to the UI thread, where showAd attaches full-screen callbacks
 * before presenting and rewards go to onRewarded.
 */
package unnamed;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdManager
{

	public String adUnitId = "";
	public String tag = "";
	public RewardedAd ad = null;
	public boolean loading = false;
	public boolean loadPending = false;
	public final RewardCallback listener;
	
	public RewardedAdManager(String tag, String adUnitId, RewardCallback listener)
	{
		this.tag = tag;
		this.listener = listener;
		this.adUnitId = adUnitId;
		// When engine logging is enabled, the given ad unit id is replaced by a fixed built-in id.
		if (GameEngine.isLogEnabled())
		{
			this.adUnitId = "ca-app-pub-3940256099942544/5224354917";
		}
	}
	
	/**
	 * Called from the delayed task queued by scheduleLoad; it forwards to loadOnUi through
	 * runOnUiThread and only logs any exception.
	 */
	private void postLoad()
	{
		try
		{
			GameEngine.logMessage("RewardedAd", "forward rewarded ad to ui thread [" + adUnitId + "]");
			GameEngine.instance.getActivity().runOnUiThread(() -> {

				loadOnUi();
				
				});
		}
		catch(Exception ex)
		{
			GameEngine.logException(ex);
		}
	}
	
	private void loadOnUi()
	{
		try
		{
			// Cleared before load, so a later scheduleLoad can queue again even if load returns
			// early on one of its checks.
			loadPending = false;
			load();
		}
		catch(Exception ex)
		{
			GameEngine.logException(ex);
		}
	}
	
	private void showOnUi()
	{
		try
		{
			if (ad != null)
			{
				showAd();
			}
		}
		catch(Exception ex)
		{
			GameEngine.logException(ex);
		}
	}
	
	/**
	 * The callback receives type and amount first, then the engine gets event (6, 19) with this
	 * manager's tag; a throwing callback skips that event, since both share one try.
	 */
	private void onRewarded(RewardItem rewardItem)
	{
		try
		{
			GameEngine.logMessage("RewardedAd", "onRewarded [" + adUnitId + "] Type: " + rewardItem.getType() + " Amount: " + rewardItem.getAmount());
			this.listener.onReward(rewardItem.getType(), rewardItem.getAmount());
			GameEngine.instance.sendEventWithName(6, 19, tag);
		}
		catch(Exception ex)
		{
			GameEngine.logException(ex);
		}
	}
	
	public boolean isLoaded()
	{
		return ad != null;
	}

	/**
	 * Calls made before the engine or overlay exist are dropped. ad is not checked here; load
	 * checks it.
	 */
	public void scheduleLoad()
	{
		if (loading) { return; }
		if (GameEngine.instance == null) { return; }
		if (GameEngine.instance.adOverlay == null) { return; }
		if (!AdOverlay.isReady()) { return; }
        if (GameEngine.instance.isFullVersion()) { return; }
        
        if (loadPending) { return; }
        // Set before posting, so repeated calls within the one-second delay queue only one load.
        loadPending = true;
        
		try
		{
			GameEngine.logMessage("RewardedAd", "post rewarded ad loading [" + adUnitId + "]");
			GameEngine.instance.getActivity().postToUiDelayed(() -> {

					postLoad();
				
				}, 1000);
		}
		catch(Exception ex)
		{
			GameEngine.logException(ex);
		}
	}
	
	public final void load()
	{
		if (loading) { return; }
		if (ad != null) { return; }
		
		GameEngine.logMessage("RewardedAd", "init loading rewarded ad [" + adUnitId + "]");
		if (GameEngine.instance == null) { return; }
		if (GameEngine.instance.adOverlay == null) { return; }
		if (!AdOverlay.isReady()) { return; }
        if (GameEngine.instance.isFullVersion()) { return; }

		GameEngine.logMessage("RewardedAd", "start loading rewarded ad [" + adUnitId + "]");
		
		// Set before RewardedAd.load, so a second call made before either callback arrives returns
		// at the first check.
		loading = true;
		RewardedAd.load(GameEngine.instance.getActivity(), adUnitId,
		GameEngine.instance.adOverlay.buildRequest(), new RewardedAdLoadCallback()
		{
			@Override
			public void onAdLoaded(RewardedAd rewardedAd)
			{
				// Holding the ad makes isLoaded true and blocks further loads until the ad is
				// dismissed or fails to show.
				ad = rewardedAd;
				loading = false;
				
				GameEngine.instance.sendEventWithName(6, 0, "LOADED");
				GameEngine.logMessage("RewardedAd", "rewarded ad loaded successfully [" + adUnitId + "]");
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				ad = null;
				// Clearing loading here lets a later load retry.
				loading = false;
				
				String errorReason = "";
				String errorDescription = "";
				try
				{
					// Codes 0 to 3 map to names sent to the engine as event text; any other code
					// sends UNKNOW.
					switch(loadAdError.getCode())
					{
					case 0:
						errorReason = "INTERNAL_ERROR";
						errorDescription = "Something happened internally; for instance, an invalid response was received from the ad server.";
						break;
					case 1:
						errorReason = "INVALID_REQUEST";
						errorDescription = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
						break;
					case 2:
						errorReason = "NETWORK_ERROR";
						errorDescription = "The ad request was unsuccessful due to network connectivity.";
						break;
					case 3:
						errorReason = "NO_FILL";
						errorDescription = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
						break;
					default:
						errorReason = "UNKNOW";
						errorDescription = "NA";
						break;
					}
					
					GameEngine.logMessage("RewardedAd", "rewarded ad failed to load " + 
					"\nName: " + errorReason + 
					"\nDomain: " + loadAdError.getDomain() + 
					"\nMessage: " + loadAdError.getMessage() + 
					"\nCode: " + loadAdError.getCode() +
					"\nDescription: " + errorDescription);
					
					GameEngine.instance.sendEventWithName(6, 0, errorReason);
				}
				catch (Exception ex)
				{
					// An exception while reading the error or reporting it ends in this single log
					// line.
					GameEngine.logError("RewardedAd", "error while getting LoadAdError");
				}
			}
		});
		
		// Sent after RewardedAd.load returns, whatever the outcome of the load.
		GameEngine.instance.sendEventWithName(6, 0, "REQUEST");
	}
	
	/**
	 * showOnUi does nothing when no ad is held, so calling show before a load finishes has no
	 * effect.
	 */
	public void show()
	{
		try
		{
			GameEngine.instance.getActivity().runOnUiThread(() -> {

				showOnUi();
				
				});
		}
		catch(Exception ex)
		{
			GameEngine.logException(ex);
		}
	}
	
	public final void showAd()
	{
		if (!isLoaded()) { return; }
		if (ad == null) { return; }
		if (GameEngine.instance == null) { return; }
		if (GameEngine.instance.activity == null) { return; }
		
		// The engine gets event (6, 18) with the tag before the ad is presented.
		GameEngine.instance.sendEventWithName(6, 18, tag);
		ad.setFullScreenContentCallback(new FullScreenContentCallback()
		{
			@Override
			public void onAdDismissedFullScreenContent()
			{
				// Clearing ad makes isLoaded false so load can fetch the next ad; the listener
				// hears onDismissed 500 ms later through notifyDismissed.
				ad = null;
				
				GameEngine.logMessage("RewardedAd", "onAdShowedFullScreenContent [" + adUnitId + "]");
				
				GameEngine.instance.getActivity().postToUiDelayed(() -> {

					notifyDismissed();
				
				}, 500);
			}
			
			private void notifyDismissed()
			{
				try
				{
					listener.onDismissed();
				}
				catch(Exception ex)
				{
					GameEngine.logException(ex);
				}
			}

			// The ad is dropped on show failure, so the next load can replace it.
			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError)
			{
				ad = null;
				String errorReason = "";
				String errorDescription = "";
				
				// Codes 0 to 3 map to names sent as event text, others to UNKNOW. The listener's
				// onDismissed is not called on this path.
				switch(adError.getCode())
				{
				case 1:
					errorReason = "AD_REUSED";
					errorDescription = "The rewarded ad has already been shown. RewardedAd objects are one-time use objects and can only be shown once. Instantiate and load a new RewardedAd to display a new ad.";
					break;
				case 3:
					errorReason = "APP_NOT_FOREGROUND";
					errorDescription = "The ad can not be shown when the app is not in foreground.";
					break;
				case 0:
					errorReason = "INTERNAL_ERROR";
					errorDescription = "Something happened internally.";
					break;
				case 2:
					errorReason = "NOT_READY";
					errorDescription = "The ad has not been successfully loaded.";
					break;
				default:
					errorReason = "UNKNOW";
					errorDescription = "NA";
					break;
				}
				
				GameEngine.logMessage("RewardedAd", "rewarded ad failed to show " + 
				"\nName: " + errorReason + 
				"\nCode: " + adError.getCode() + 
				"\nDescription: " + errorDescription);

				GameEngine.instance.sendEventWithName(6, 0, errorReason);
			}

			@Override
			public void onAdShowedFullScreenContent()
			{
				GameEngine.logMessage("RewardedAd", "onAdShowedFullScreenContent [" + adUnitId + "]");
			}
		});

		// The callback above is set before show so that dismissal and show failure are both
		// caught; each granted reward goes to onRewarded.
		ad.show(GameEngine.instance.activity, rewardItem -> onRewarded(rewardItem));
	}
	
}
