/*
 * Keeps one shared manager that builds payment channels by class name from a config, forwards
 * Activity lifecycle events to every registered channel, and routes purchase, receipt and consume
 * requests to a single selected channel. Each channel gets the manager as its listener, so results
 * come back through the listener methods, which turn them into JSON strings and pass them to
 * static native methods. createChannelsFromConfig must run first because it stores the Activity
 * that addChannelFromConfig and the error dialog use. onDestory clears the shared instance, so the
 * next getInstance starts empty.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenPaymentChannelManager implements ZenPaymentListener {
	private static String TAG = "zenpaymentchannelmanager";
	static private ZenPaymentChannelManager s_instance = null;
	
	/**
	 * Set only by createChannelsFromConfig and null until then.
	 */
	private Activity m_context;
	/**
	 * Target of purchase, getUnverifiedReceiptList and consume; null means no config was marked
	 * selected or default.
	 */
	private ZenPaymentChannel m_selected_channel = null;	
	/**
	 * Checked only by purchase; the other requests ignore it.
	 */
	private Boolean m_enable = false;
	/**
	 * Kept in registration order, which is the order for lifecycle forwarding and for the
	 * onActivityResult checks.
	 */
	private List<ZenPaymentChannel> m_channels = new ArrayList<>();            

    private ZenPaymentChannelManager() {
    	m_enable = false;
    }
    
    /**
     * Creates the instance on the first call, and again after onDestory has cleared it.
     */
    public static ZenPaymentChannelManager getInstance() {
    	if (s_instance == null) {
            s_instance = new ZenPaymentChannelManager();
        }

        return s_instance;
	}
	
	public void createChannelsFromConfig(final ZenPaymentChannelManagerConfig channel_manager_config) {		
		m_context = channel_manager_config.context;

		ZenPaymentChannel default_channel = null;
		// A channel whose class can't be loaded or instantiated, or whose init throws, is printed
		// and skipped without being registered, and the loop moves on.
		for ( ZenPaymentChannelConfig channel_config : channel_manager_config.channel_configs ) {
			try {
				ZenPaymentChannel channel = (ZenPaymentChannel)Class.forName(channel_config.channel_class_name).newInstance();
				channel.init(channel_config, m_context, this );
				registerNewPaymentChannel(channel);
				// Selected beats default: with configs A (default) then B (selected), B ends up
				// selected; among several selected or several default configs, the last one wins.
				if ( channel_config.selected) {
					m_selected_channel = channel;
				} else if (channel_config.is_default) {
					default_channel = channel;
				}
			} catch (final Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}

		// The default applies only when nothing is selected, including a channel left from an
		// earlier call, since the field is not reset here.
		if ( m_selected_channel == null ) {
			m_selected_channel = default_channel;
		}

		setEnable(channel_manager_config.enable);
	}

	/**
	 * Passes m_context from an earlier createChannelsFromConfig, or null without one. A selected
	 * config replaces the current channel, while a default one is taken only if none is set yet,
	 * so a later default never overrides.
	 */
	public void addChannelFromConfig(final ZenPaymentChannelConfig channel_config) {
		try {
            ZenPaymentChannel channel = (ZenPaymentChannel)Class.forName(channel_config.channel_class_name).newInstance();
            channel.init(channel_config, m_context, this);
            registerNewPaymentChannel(channel);
            if ( channel_config.selected) {
                m_selected_channel = channel;
            } else if (channel_config.is_default && m_selected_channel == null) {
                m_selected_channel = channel;
            }
		} catch (final Exception e) {
			if (e != null) {
                e.printStackTrace();
			}
		}
	}

    public void registerNewPaymentChannel(ZenPaymentChannel channel) {
		m_channels.add(channel);
	}
	
	// Enable Zen Payment
	public boolean CanPurchase() {
		return m_enable;		
	}
	
	/**
	 * Must not be null, or CanPurchase throws when it unboxes the value.
	 */
	public void setEnable(Boolean enable) {
		m_enable = enable;
	}
	
	/**
	 * Each lifecycle method below forwards to every registered channel in registration order.
	 */
	public void onCreate(Bundle in_SavedInstanceState) {
		for ( ZenPaymentChannel channel : m_channels ) {
			channel.onCreate(in_SavedInstanceState);
		}
	}

	public void onStart() {
        for ( ZenPaymentChannel channel : m_channels ) {
			channel.onStart();
		}
	}
	
	public void onStop() {		
		for ( ZenPaymentChannel channel : m_channels ) {
			channel.onStop();
		}
	}
	
	public void onPause() {		
		for ( ZenPaymentChannel channel : m_channels ) {
			channel.onPause();
		}
	}
	
	public void onResume() {
		for ( ZenPaymentChannel channel : m_channels ) {
			channel.onResume();
		}
	}
	
	/**
	 * Stops at the first channel that claims the result, so later channels never see it; false
	 * means none did.
	 */
	public boolean onActivityResult(int iRequestCode, int iResultCode, Intent i_intentResult) {
		for ( ZenPaymentChannel channel : m_channels ) {
			if( channel.onActivityResult(iRequestCode, iResultCode, i_intentResult)) {
				return true;
			}
		}
		return false;
	}
	
	public void onNewIntent(Intent i_newIntent) {
		for ( ZenPaymentChannel channel : m_channels ) {
			channel.onNewIntent(i_newIntent);
		}
	}	
	
	/**
	 * After destroying the channels it clears the shared instance, so a later getInstance returns
	 * a manager with no channels, no context and payment disabled.
	 */
	public void onDestory() {
		for ( ZenPaymentChannel channel : m_channels ) {
			channel.onDestroy();
		}
		s_instance = null;
	}	

	/**
	 * Sent to every channel, not only the selected one, so each may answer through
	 * onReceiveProducts and the native side can receive several product lists.
	 */
	public void requestProducts(String[] i_productList) {
		for ( ZenPaymentChannel channel : m_channels ) {
			channel.requestProducts(i_productList);
		}
	}
	
	/**
	 * Failure codes reported here are 1 when payment is disabled and 2 when no channel is
	 * selected.
	 */
	public void purchase(String strSku) {
		if (!CanPurchase()) {
			onPurchaseFinished(1, null, "payment is not enabled");
			return;
		}
		
		if ( m_selected_channel == null ) {
			Log.e(TAG, "Cannot find suitable payment channel");
			// The finally block reports result 2 even when building or showing the dialog throws.
			try{
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(m_context);
				dlgAlert.setMessage(m_context.getString(R.string.error_iap));
				dlgAlert.setTitle(m_context.getString(R.string.error_title));         
				dlgAlert.setPositiveButton(m_context.getString(R.string.error_button), null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			} finally {
				onPurchaseFinished(2, null, "no payment channel");
			}
		} else {
			// The outcome arrives later through onPurchaseFinished, called by the channel.
			m_selected_channel.purchase(strSku);
            Log.i(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
        }
	}

    /**
     * Without a selected channel this only logs; no listener callback follows, so the native side
     * gets no reply.
     */
    public void getUnverifiedReceiptList() {
        if ( m_selected_channel == null ) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            m_selected_channel.getUnverifiedReceiptList();
            Log.i(TAG, "getUnverifiedReceiptList using " + m_selected_channel.getPaymentChannelName());
        }
    }

    /**
     * As with getUnverifiedReceiptList, a missing channel is only logged and onConsume is never
     * called.
     */
    public void consume(final String purchaseId)
    {
        if ( m_selected_channel == null ) {
            Log.e(TAG, "Cannot find suitable payment channel");
        } else {
            m_selected_channel.consume(purchaseId);
            Log.i(TAG, "consume using " + m_selected_channel.getPaymentChannelName());
        }
    }

	@Override
	public void onPurchaseFinished(final int result, final ZenPaymentPurchaseData purchaseInfo, final String errorMsg) {
        // The JSON building and the native call happen inside a Runnable given to
        // ZenSDK.AsyncRunOnGLThread, not directly in this call; every listener method below works
        // the same way.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Result 0 needs a non-null purchaseInfo and becomes a JSON object with
                // purchaseId, productId, receipt and signature; any other code sends errorMsg as
                // the data string instead.
                if ( result == 0) {
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("purchaseId", purchaseInfo.getPurchaseId());
                        jobj.put("productId", purchaseInfo.getProductId());
                        jobj.put("receipt", purchaseInfo.getReceipt());
                        jobj.put("signature", purchaseInfo.getSignature());
                        NativeDidCompletedTransaction(result, jobj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON failure is reported as result 1, the same code purchase uses for
                        // disabled payment.
                        NativeDidCompletedTransaction(1, "internal error");
                    }
                } else {
                    NativeDidCompletedTransaction(result, errorMsg);
                }
            }
        });
	}

	@Override
	public void onReceiveProducts(final int result, final List<ZenPaymentSkuData> products, final String errorMsg) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A non-zero result sends nothing and errorMsg is dropped; for 0, products must be
                // non-null, and an empty list sends "[]".
                if (result == 0) {
                    JSONArray jArray = new JSONArray();
                    try {
                        for (ZenPaymentSkuData sku: products) {
                            JSONObject jObject = new JSONObject();
                            jObject.put("productId", sku.getProductId());
                            jObject.put("title", sku.getTitle());
                            jObject.put("description", sku.getDescription());
                            jObject.put("price", sku.getPrice());
                            jArray.put(jObject);
                        }
                        NativeOnGetProductList(jArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
	}

    @Override
    public void onGetUnverifiedReceiptList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorMsg) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list sends nothing, so the native side hears only about receipts
                // that exist.
                if ( purchaseInfos != null && purchaseInfos.size() > 0) {
                    JSONArray jArray = new JSONArray();
                    try {
                        for (ZenPaymentPurchaseData purchaseInfo : purchaseInfos) {
                            JSONObject jobj = new JSONObject();
                            jobj.put("purchaseId", purchaseInfo.getPurchaseId());
                            jobj.put("productId", purchaseInfo.getProductId());
                            jobj.put("receipt", purchaseInfo.getReceipt());
                            jobj.put("signature", purchaseInfo.getSignature());
                            jArray.put(jobj);
                        }
                        NativeOnGetUnverifiedReceiptList(jArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onConsume(final int result, final String errorMsg) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Only the result code is passed on; errorMsg is dropped.
                NativeOnConsumeTransaction(result);
            }
        });
    }

    @Override
    public void onGetSubscriptionList(final List<ZenPaymentPurchaseData> purchaseInfos, final String errorMsg) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                // purchaseInfos must be non-null; unlike the unverified list, an empty list still
                // sends "[]".
                JSONArray jArray = new JSONArray();
                try {
                    for (ZenPaymentPurchaseData purchaseInfo: purchaseInfos) {
                        JSONObject jobj = new JSONObject();
                        jobj.put("purchaseId", purchaseInfo.getPurchaseId());
                        jobj.put("productId", purchaseInfo.getProductId());
                        jobj.put("receipt", purchaseInfo.getReceipt());
                        jobj.put("signature", purchaseInfo.getSignature());
                        jArray.put(jobj);
                    }
                    NativeOnGetSubscriptionList(jArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Implemented in native code, which must be loaded before any callback runs or the call throws
     * UnsatisfiedLinkError.
     */
    protected static native void NativeOnGetProductList(String productList);
	protected static native void NativeDidCompletedTransaction(int result, String data);

    protected static native void NativeOnGetUnverifiedReceiptList(String jsonTransactionList);
    protected static native void NativeOnConsumeTransaction(int result);
    protected static native void NativeOnGetSubscriptionList(String jsonTransactionList);
}
