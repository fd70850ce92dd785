package com.belroria.source.system;

import com.belroria.EplayerSetting;
import com.belroria.source.common.net.Protocol;
import com.belroria.source.common.util.StringUtils;
import com.belroria.source.entity.SessionData.DrawPadInfo;
import com.belroria.source.protocol.DownloadProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the page images of the board's documents off the UI thread, one request after another.
 * A ppt's page list is fetched once and kept.
 */
public class BlackBoardLoader {
    /**
     * A single thread, so requests run in the order load is called and only this thread touches
     * documentMap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds only lists that were fetched successfully, keyed by pptId.
     */
    private static final Map<Integer, List<DocumentItem>> documentMap = new HashMap<Integer, List<DocumentItem>>();

    /**
     * Every method is called on the loader's thread, not the UI thread.
     */
    public interface CallBack {
        /** The page image is at pictureLocalUrl. */
        void onComplete(String pictureLocalUrl, int pptId, int page);

        /** The page list or the page image could not be had. */
        void onLoadingFailed(int pptId, int page);

        /** The ppt has no image for the page. */
        void onAssetIsNull(int pptId, int page);

        void onCompleteList(List<DocumentItem> documentItemList, int pptId);
    }

    /**
     * GET of the document list URL plus the pptId; the reply's data array holds page, url and
     * thumbUrl of each page.
     */
    private static class DocumentListProtocol extends Protocol {
        private final int pptId;
        List<DocumentItem> documentItems;

        DocumentListProtocol(int pptId) {
            this.pptId = pptId;
        }

        @Override
        protected void handleJSON(JSONObject jsonResult) {
            // A reply with no data array gives an empty list and still counts as a success.
            JSONArray data = jsonResult.optJSONArray(PROTOCOL_KEY_DATA);
            List<DocumentItem> items = new ArrayList<DocumentItem>();
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject js = data.optJSONObject(i);
                DocumentItem item = new DocumentItem();
                // The page is kept as text and compared with the page number's string form.
                item.page = js.optString("page");
                // null rather than an empty string when the key is missing, so load reports such a
                // page as having no image.
                item.url = js.optString("url", null);
                item.thumbUrl = js.optString("thumbUrl", null);
                item.pptId = String.valueOf(pptId);
                items.add(item);
            }
            documentItems = items;
            isSuccess = true;
        }

        @Override
        protected String getURL() {
            return EplayerSetting.documentListUrl + pptId;
        }

        @Override
        protected JSONObject getParams() {
            return null;
        }
    }

    public static void load(DrawPadInfo drawPadInfo, final CallBack callBack) {
        // Both values are read now, so later changes to drawPadInfo do not affect this request.
        final int pptId = drawPadInfo.pptId;
        final int page = drawPadInfo.page;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<DocumentItem> items = loadList(pptId);
                // null means the list fetch failed.
                if (items == null) {
                    callBack.onLoadingFailed(pptId, page);
                    return;
                }
                callBack.onCompleteList(items, pptId);
                DocumentItem item = null;
                // When several items have the same page, the last one listed is used.
                for (DocumentItem documentItem : items) {
                    if (String.valueOf(page).equals(documentItem.page)) {
                        item = documentItem;
                    }
                }
                if (item == null || !StringUtils.isValid(item.url)) {
                    callBack.onAssetIsNull(pptId, page);
                    return;
                }
                String path = null;
                try {
                    path = new DownloadProtocol().onDownload(item.url, item.coverUrl().getLocalPicPath());
                } catch (Exception e) {
                    // counts as a failed download
                }
                // path stays null if the download throws.
                if (DownloadProtocol.isDownloadOk(path)) {
                    // The path is stored on the item in the cached list, so later loads of this
                    // ppt see it.
                    item.path = path;
                    callBack.onComplete(path, pptId, page);
                } else {
                    callBack.onLoadingFailed(pptId, page);
                }
            }
        });
    }

    /**
     * Runs on the executor's one thread only, so the map needs no lock.
     */
    private static List<DocumentItem> loadList(int pptId) {
        if (documentMap.containsKey(pptId)) {
            return documentMap.get(pptId);
        }
        DocumentListProtocol protocol = new DocumentListProtocol(pptId);
        protocol.execute();
        // A failed fetch is not cached, so the next load of this ppt asks again.
        if (protocol.isSuccess) {
            documentMap.put(pptId, protocol.documentItems);
        }
        return protocol.documentItems;
    }
}
