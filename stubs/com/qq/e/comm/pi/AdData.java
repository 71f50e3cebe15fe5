// Stand-in for the Tencent ads SDK (com.qq.e), not rebuilt: only the members the app calls. A load
// calls back on the main thread with one stand-in ad whose view the app fills and shows; showing it
// fires the exposure, click and close callbacks.
package com.qq.e.comm.pi;

/** What an express view was built from; pattern type 2 is a video. */
public interface AdData {
    int getAdPatternType();
}
