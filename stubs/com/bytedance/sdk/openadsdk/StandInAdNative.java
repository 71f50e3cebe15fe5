// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not rebuilt: only the members the
// app calls. A load calls back on the main thread with one stand-in ad whose view the app shows;
// showing it fires the show, click and close callbacks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Collections;

import adstandin.StandInCreative;

/** The loads behind TTAdNative. An empty code id or an SDK that was not initialised fails the load. */
class StandInAdNative implements TTAdNative {
    private static final int INTERACTION_BROWSER = 3;
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    /** Runs the load later on the main thread; returns the error to report, or null. */
    private static String check(AdSlot slot) {
        if (!TTAdSdk.isInitialized()) {
            return "sdk not initialized";
        }
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            return "invalid code id";
        }
        return null;
    }

    @Override
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        // The Pangle SDK fetches ads from its servers and can fail for lack of fill or network;
        // this stub never makes a request. On the next main-loop turn it fails only when check
        // reports an error, and otherwise always delivers exactly one ad.
        StandInCreative.post(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(40006, error);
            } else {
                listener.onNativeExpressAdLoad(Collections.<TTNativeExpressAd>singletonList(new ExpressAd(slot.codeId)));
            }
        });
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        StandInCreative.post(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(40006, error);
            } else {
                listener.onFeedAdLoad(Collections.<TTFeedAd>singletonList(new NativeAd()));
            }
        });
    }

    @Override
    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        StandInCreative.post(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(40006, error);
            } else {
                listener.onNativeAdLoad(Collections.<TTNativeAd>singletonList(new NativeAd()));
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        StandInCreative.post(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(40006, error);
                return;
            }
            listener.onFullScreenVideoAdLoad(new FullScreenAd(slot.codeId));
            // Called at once here, while the SDK reports the video as cached only after it has
            // been downloaded.
            listener.onFullScreenVideoCached();
        });
    }

    @Override
    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        StandInCreative.post(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(40006, error);
            } else {
                listener.onInteractionAdLoad(new InteractionAd(slot.codeId));
            }
        });
    }

    @Override
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        StandInCreative.post(() -> {
            String error = check(slot);
            if (error != null) {
                listener.onError(40006, error);
            } else {
                listener.onSplashAdLoad(new SplashAd(slot.codeId));
            }
        });
    }

    private static String text(String codeId) {
        return "Stand-in ad " + codeId;
    }

    private class ExpressAd implements TTNativeExpressAd {
        private final String codeId;
        private AdInteractionListener listener;
        private View view;

        ExpressAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setExpressInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            StandInCreative.post(() -> {
                if (listener != null) {
                    // The SDK passes the rendered width and height here; this stub always passes 0
                    // and 0 and never reports a render failure.
                    listener.onRenderSuccess(getExpressAdView(), 0, 0);
                }
            });
        }

        @Override
        public View getExpressAdView() {
            if (view == null) {
                view = StandInCreative.view(context, text(codeId), () -> {
                    if (listener != null) {
                        listener.onAdShow(view, INTERACTION_BROWSER);
                    }
                }, () -> {
                    if (listener != null) {
                        listener.onAdClicked(view, INTERACTION_BROWSER);
                    }
                });
            }
            return view;
        }

        @Override
        public void showInteractionExpressAd(Activity activity) {
            StandInCreative.showFullScreen(activity, text(codeId), () -> {
                if (listener != null) {
                    listener.onAdShow(null, INTERACTION_BROWSER);
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdClicked(null, INTERACTION_BROWSER);
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            });
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_BROWSER;
        }

        /**
         * Ignored here; in the SDK this listener receives download progress for ads that install
         * an app.
         */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }

    private class NativeAd implements TTFeedAd {
        @Override
        public int getInteractionType() {
            return INTERACTION_BROWSER;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    private class FullScreenAd implements TTFullScreenVideoAd {
        private final String codeId;
        private FullScreenVideoAdInteractionListener listener;

        FullScreenAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return INTERACTION_BROWSER;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            StandInCreative.showFullScreen(activity, text(codeId),
                    () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(), () -> listener.onAdClose());
        }
    }

    private class InteractionAd implements TTInteractionAd {
        private final String codeId;
        private AdInteractionListener listener;

        InteractionAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInteractionAd(Activity activity) {
            StandInCreative.showFullScreen(activity, text(codeId),
                    () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onAdDismiss());
        }
    }

    /** A splash with a skip button; it times over 5 s after it was attached. */
    private class SplashAd implements TTSplashAd {
        private final String codeId;
        private AdInteractionListener listener;
        private View view;
        private boolean ended;

        SplashAd(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public View getSplashView() {
            if (view == null) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                Button skip = new Button(context);
                skip.setText("Skip");
                skip.setOnClickListener(v -> end(true));
                layout.addView(skip);
                layout.addView(StandInCreative.view(context, text(codeId), () -> {
                    if (listener != null) {
                        listener.onAdShow(view, INTERACTION_BROWSER);
                    }
                    StandInCreative.postDelayed(() -> end(false), 5000);
                }, () -> {
                    if (listener != null) {
                        listener.onAdClicked(view, INTERACTION_BROWSER);
                    }
                }));
                view = layout;
            }
            return view;
        }

        private void end(boolean skipped) {
            if (ended || listener == null) {
                return;
            }
            ended = true;
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }
    }
}
