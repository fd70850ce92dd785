/*
 * Queues image-load requests on a static stack served by one low-priority background thread, which
 * the first request starts. Each load method pushes a request under the stack's lock and notifies.
 * The thread pops the newest request, downloads the picture through DownloadProtocol to its local
 * path, then either hands the path to a callback or decodes a thumbnail sized to the view's layout
 * width and sets it on the activity's UI thread. For ImageViewExt views, a token captured at
 * request time is compared with the view's current token, so results for a reused view are
 * dropped.
 */
package com.belroria.source.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belroria.source.common.entity.ContentEntity;
import com.belroria.source.common.util.ImageUtil;
import com.belroria.source.common.util.LogUtil;
import com.belroria.source.entity.PicUrl;
import com.belroria.source.protocol.DownloadProtocol;
import com.belroria.widget.ImageViewExt;

import java.util.Stack;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * Last in, first out: the newest request is served first; shared by all callers and guarded by
     * its own monitor.
     */
    private static final Stack<Loader.Holder> queue = new Stack<Loader.Holder>();
    /**
     * One thread for the whole process; a Thread can be started only once, so each load method
     * starts it only while its state is still NEW.
     */
    private static Loader loader = new Loader();

    static {
        // Priority 4 is one below Thread.NORM_PRIORITY, so loading yields to normal-priority
        // threads such as the UI thread.
        loader.setPriority(4);
    }

    private static class Loader extends Thread {

        /**
         * One queued request; token is set only by the ImageViewExt overload and stays 0
         * otherwise.
         */
        private class Holder {
            public String url;
            public ContentEntity contentEntity;
            public ImageView imageView;
            public Activity activity;
            public CallBack callBack;
            public long token;
        }

        @Override
        public void run() {
            try {
                do {
                    // Wait sits in a loop so a wakeup with nothing pushed goes back to waiting
                    // instead of popping an empty stack; the size is checked under the lock, so a
                    // push can't slip in between the check and the wait.
                    synchronized (queue) {
                        while (queue.size() == 0) {
                            queue.wait();
                        }
                    }
                    // Popping in a second lock block is sound because only this thread pops, so
                    // the stack is still non-empty; action then runs outside the lock so new
                    // requests can be pushed during a download.
                    Holder holder = null;
                    synchronized (queue) {
                        holder = queue.pop();
                    }
                    action(holder);
                } while (true);
            } catch (Exception e) {
                Log.e("TAG", "Something wrong with ImageLoader thread. " + e.getMessage());
            }
        }
    }

    public interface CallBack {
        public void process(String path, ImageView iv);
    }

    /**
     * The bitmap is set on the UI thread of the activity that holds the view.
     */
    public void load(final ContentEntity contentEntity, ImageView iv) {

        synchronized (queue) {
            Loader.Holder holder = loader.new Holder();
            holder.contentEntity = contentEntity;
            holder.imageView = iv;
            // The activity comes from the view's context, so this cast throws ClassCastException
            // unless that context is an Activity.
            holder.activity = (Activity) iv.getContext();
            queue.push(holder);
            queue.notifyAll();
        }
        if (loader.getState() == Thread.State.NEW) {
            loader.start();
        }

    }

    public static void load(final ContentEntity contentEntity, final ImageView iv, Activity activity, final CallBack callBack) {

        synchronized (queue) {
            Loader.Holder holder = loader.new Holder();
            holder.contentEntity = contentEntity;
            holder.imageView = iv;
            holder.activity = activity;
            holder.callBack = callBack;

            queue.push(holder);
            queue.notifyAll();
        }
        if (loader.getState() == Thread.State.NEW) {
            loader.start();
        }

    }

    /**
     * Chosen over the ImageView overload when the argument's static type is ImageViewExt; it
     * records the view's token at queue time so later checks can tell whether the view was given
     * another request.
     */
    public static void load(final ContentEntity contentEntity, final ImageViewExt iv, Activity activity, final CallBack callBack) {

        synchronized (queue) {
            Loader.Holder holder = loader.new Holder();
            holder.contentEntity = contentEntity;
            holder.imageView = iv;
            holder.activity = activity;
            holder.callBack = callBack;
            holder.token = iv.token;

            queue.push(holder);
            queue.notifyAll();
        }
        if (loader.getState() == Thread.State.NEW) {
            loader.start();
        }

    }

    private static void action(final Loader.Holder holder) {
        // The first token check skips the download entirely for a request that is already stale.
        if(holder.imageView instanceof ImageViewExt && holder.token != ((ImageViewExt) holder.imageView).token){
            return;
        }

        String path = null;
        ContentEntity contentEntity = holder.contentEntity;
        try {
            if (contentEntity != null) {
                // The entity must be a PicUrl; otherwise the ClassCastException is caught below
                // and only logged.
                PicUrl picUrl = (PicUrl) contentEntity;
                LogUtil.d("download picUrl.getLocalPicPath():" + picUrl.getLocalPicPath());
                path = new DownloadProtocol().onDownload(picUrl.url, picUrl.getLocalPicPath());
            }

            // RESOURCE_NO_EXIST is treated like null, as a failed download.
            if (path == null || DownloadProtocol.RESOURCE_NO_EXIST.equals(path)) {
                Log.d(TAG, "Async image URL is Null!");
                return;
            }

            // With a callback, no bitmap is decoded and no later token check is made; the callback
            // gets the path and view on the UI thread.
            if (holder.callBack != null) {
                final String p = path;
                holder.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        holder.callBack.process(p, holder.imageView);
                    }
                });
                return;
            }
            // Checked again after the download and before the costly decode, since the view may
            // have been reused meanwhile.
            if(holder.imageView instanceof ImageViewExt && holder.token != ((ImageViewExt) holder.imageView).token){
                return;
            }
            // Decoding runs on the loader thread; the width is the layout's pixel width, which is
            // a negative constant for match_parent or wrap_content layouts.
            final Bitmap bitmap = ImageUtil.extractThumbnail(path,
                holder.imageView.getLayoutParams().width);
            holder.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != holder.imageView) {
                        // A third check on the UI thread, because the token can change while this
                        // runnable waits in the UI queue.
                        if(holder.imageView instanceof ImageViewExt && holder.token != ((ImageViewExt) holder.imageView).token){
                            return;
                        }
                        holder.imageView.setImageBitmap(bitmap);
                        holder.imageView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Async image load failed by " + e.getMessage(), e);
        }
    }

}
