/*
 * Downloads playback splices in batches on a background thread and records each one's local path.
 * load resets all static state for a new SpliceInfo and queues the first batch; insertLoadInfo
 * queues the next window, putting splices that need no download straight into the map and queuing
 * the rest. The loader thread downloads the queue head one at a time through xUtils, using
 * downFinish as a one-in-flight flag that the HTTP callbacks set back to true.
 * getPlaySpliceLocation hands out each stored path once and queues one more splice.
 */
package com.belroria.source.system;

import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belroria.playback.entity.PlaySplice;
import com.belroria.playback.entity.SpliceInfo;
import com.belroria.source.common.util.MyHttpUtils;
import com.belroria.source.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaySpliceLoader {
    private static final String TAG = PlaySpliceLoader.class.getSimpleName();
    /**
     * Although the list is synchronized, compound steps such as check-then-remove still lock on it
     * explicitly.
     */
    private static final List<Loader.Holder> queue =
            Collections.synchronizedList(new ArrayList<Loader.Holder>());
    private static Loader loader = new Loader(true);
    /**
     * The current session's source; insertLoadInfo reads its playSplicelist and endfiletime, so
     * load must run first.
     */
    private static SpliceInfo spliceInfo;
    private static int MAX_DOWN_NUM = 10;//一次下载10个
    /**
     * Tries of one splice before it is dropped, so one that keeps failing can't hold up the rest.
     */
    private static final int MAX_TRIES = 3;
    /**
     * Together with endDownPostion, the index range [start, end) of the last queued window; end is
     * the next index to queue.
     */
    public static int startDownPostion = 0;
    public static int endDownPostion = 0;
    /**
     * Set once a window reaches the end of the list; after that nothing more is queued, and the
     * thread stops when the queue empties.
     */
    public static volatile boolean isDownEnd = false;
    /**
     * True while no download is in flight; action clears it and either callback sets it again.
     */
    public static volatile boolean downFinish = true;
    /**
     * Keys are endfiletime + "_" + index and values are local file paths; load replaces the map
     * for each session.
     */
    public static Map<String, String> playSpliceMap = new HashMap<String, String>();
    /**
     * Handle of the latest download, kept so close can cancel it.
     */
    public static HttpHandler httpHandler = null;

    static {
        loader.setPriority(4);
    }

    public static String getPlaySpliceLocation(String splicetime) {
        String location = null;
        // Returns null when no valid path is stored; removing the entry hands each path out once,
        // and each hit queues one further splice, e.g. taking index 0 after a first batch of 10
        // queues index 10.
        if (StringUtils.isValid(playSpliceMap.get(splicetime))) {
            location = playSpliceMap.get(splicetime);
            playSpliceMap.remove(splicetime);
            insertLoadInfo(false, 1);
        }
        return location;
    }

    /**
     * 关闭下载线程
     */
    public static void close() {
        if (null != httpHandler) {
            httpHandler.cancel();
        }
        // Clearing load makes the thread's loop exit at its next check, including after a sleep it
        // is already in.
        if (null != loader) {
            loader.load = false;
            loader = null;
        }
    }

    /**
     * 开始线程
     *
     * @param splicetemp
     */
    public static void load(SpliceInfo splicetemp) {
        synchronized (queue) {
            if (null != loader) {
                loader.load = false;
            }
            //重新开始是，调整参数
            loader = null;
            // Reset so the new thread isn't left waiting on a callback from the cancelled
            // download.
            downFinish = true;
            // The previous session's download and queued splices are dropped.
            close();
            httpHandler = null;
            queue.clear();
            // Must come before insertLoadInfo, because holders are created via loader.new
            // Holder(), which throws NullPointerException on a null loader.
            loader = new Loader(true);
            playSpliceMap = new HashMap<String, String>();
            spliceInfo = splicetemp;
            isDownEnd = false;
            startDownPostion = 0;
            endDownPostion = 0;
            insertLoadInfo(true);
            queue.notifyAll();
        }
        if (loader.getState() == Thread.State.NEW) {
            loader.start();
        }

    }

    /**
     * 下载新的片段
     *
     * @param isFirstLoad
     */
    public static void insertLoadInfo(boolean isFirstLoad) {
        insertLoadInfo(isFirstLoad, MAX_DOWN_NUM);
    }

    /**
     * 下载新的片段
     *
     * @param isFirstLoad
     */
    public static void insertLoadInfo(boolean isFirstLoad, int downNum) {
        synchronized (queue) {
            if (isDownEnd) {
                return;
            }
            // With an empty list nothing is queued and isDownEnd stays false, so the thread keeps
            // polling.
            int splicesize = spliceInfo.playSplicelist.size();
            if (splicesize <= 0) {
                return;
            }
            if (isFirstLoad) {
                startDownPostion = 0;
            } else {
                startDownPostion = endDownPostion;
            }

            // E.g. 25 splices in batches of 10 give [0,10), [10,20), then 20+10 > 25, so end
            // becomes 25 and isDownEnd is set; with exactly 20 splices, a third call queues
            // nothing and sets isDownEnd.
            if (startDownPostion + downNum > splicesize) {
                isDownEnd = true;
                endDownPostion = splicesize;
            } else {
                endDownPostion = startDownPostion + downNum;
            }
            for (int i = startDownPostion; i < endDownPostion; i++) {
                PlaySplice ps = spliceInfo.playSplicelist.get(i);
                // Splices already local skip the queue and become available at once.
                if (!ps.needdownload) {
                    playSpliceMap.put(spliceInfo.endfiletime + "_" + i, ps.path);
                } else {
                    Loader.Holder holder = loader.new Holder();
                    holder._id = spliceInfo.endfiletime + "_" + i;
                    holder.url = ps.url;
                    holder.locationUrl = ps.path;
                    queue.add(holder);
                }
            }
        }
    }

    public interface CallBack {
        public void process(String path, ImageView iv);
    }

    private static class Loader extends Thread {
        /**
         * Volatile so that close and load, called from other threads, stop the loop.
         */
        public volatile boolean load = true;

        public Loader(boolean isLoad) {
            this.load = isLoad;
        }

        private class Holder {
            public String url;
            public String locationUrl;
            public String _id;
            public int tries;
        }

        @Override
        public void run() {
            try {
                while (load) {
                    // Polls every 50 ms while a download is in flight, so only one runs at a time.
                    if (!downFinish) {
                        Thread.sleep(50);
                        continue;
                    }
                    // Every window is queued and drained, so the session is done and the thread
                    // ends.
                    if (isDownEnd && queue.size() == 0) {
                        load = false;
                        continue;
                    }
                    // More splices may still be queued by getPlaySpliceLocation, so it waits
                    // instead of ending.
                    if (!isDownEnd && queue.size() == 0) {
                        Thread.sleep(100);
                        continue;
                    }
                    Holder holder = null;
                    synchronized (queue) {
                        // Peeks without removing; the head is removed on success, or after
                        // MAX_TRIES failed downloads.
                        holder = queue.get(0);
                    }
                    // action only starts an asynchronous download and returns; the loop then polls
                    // until a callback sets downFinish again.
                    action(holder);
                }
            } catch (Exception e) {
                Log.e("TAG", "Something wrong with ImageLoader thread. " + e.getMessage());
            }
        }

    }


    private static void action(final Loader.Holder holder) {
        // Cleared before the request starts, so the loop can't start a second download of the same
        // head.
        PlaySpliceLoader.downFinish = false;
        // A one-thread pool client; the arguments ask xUtils to resume a partial file and not to
        // rename the target.
        httpHandler = MyHttpUtils.getHttpUtilsByPoolSize(1).
                download(holder.url, holder.locationUrl, true, false, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Both locks are taken in the order playSpliceMap then queue.
                        synchronized (playSpliceMap) {
                            synchronized (queue) {
                                // A holder that a new load has dropped changes nothing.
                                if (!queue.remove(holder)) {
                                    return;
                                }
                                PlaySpliceLoader.downFinish = true;
                            }
                            playSpliceMap.put(holder._id, holder.locationUrl);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        synchronized (queue) {
                            // tries counts failures of this holder: the head is retried on the
                            // next loop pass until its third failure removes it.
                            if (++holder.tries == MAX_TRIES) {
                                queue.remove(holder);
                            }
                            PlaySpliceLoader.downFinish = true;
                        }
                    }
                });
    }
}
