/*
 * Keeps verification models in a SparseArray keyed by id, backed by a file cache of the full list.
 * resourceListener passes successful data to handleUpdate. An empty list makes it reload from the
 * file. Otherwise it compares versions, rewrites the file only when the server version differs,
 * then fills the array from whichever list was chosen. Entries are added or replaced, never
 * removed.
 */
package com.quavatro.ingkee.mechanism.user.resource.verification;

import com.galleza.soulmatch.RequestDelegate;

import android.util.SparseArray;

import androidx.annotation.RestrictTo;

import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.FileCache;
import com.galleza.soulmatch.HttpResponse;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.ResourcePaths;
import com.galleza.soulmatch.ResponseListener;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class VerifiedModelStore {

    //NOTE 本地列表数据缓存，key 对于 VerifiedModel.id
    private final SparseArray<VerifiedModel> verifiedById = new SparseArray<>();

    //NOTE 认证相关本地缓存
    private final FileCache<VerifiedListModel> resourceCache = new FileCache<>(ResourcePaths.getVerifiedResourcePath(), VerifiedListModel.class);

    private ResponseListener<HttpResponse<VerifiedListModel>> resourceListener = new ResponseListener<HttpResponse<VerifiedListModel>>() {
        @Override
        public void handleResponse(HttpResponse<VerifiedListModel> response) {
            // Null responses, unsuccessful responses and missing data return early, leaving the
            // array and the file unchanged.
            if (!(response != null && response.isSuccess() && response.getData() != null)) {
                return;
            }
            VerifiedListModel listModel = response.getData();
            handleUpdate(listModel);
        }

        @Override
        public void onError(int errorCode, String error) {

        }
    };

    private void handleUpdate(VerifiedListModel listModel) {
        // A null or empty server list falls back to the cached file if one exists; with neither,
        // nothing changes.
        if (listModel == null || CollectionUtils.isNullOrEmpty(listModel.resources)) {
            VerifiedListModel oldModel = resourceCache.read();
            if (oldModel != null) {
                cacheVerified(oldModel.resources);
            }
            return;
        }
        VerifiedListModel oldModel = resourceCache.read();
        AppLog.debug("update verify res,服务端版本号：" + listModel.version + "  本地缓存版本号：" + versionOf(oldModel));
        // Versions compare by inequality, so server 2 against cached 3 still rewrites the file
        // with version 2.
        if (oldModel == null || listModel.version != oldModel.version) {
            resourceCache.write(listModel);
            cacheVerified(listModel.resources);
        } else {
            cacheVerified(oldModel.resources);
        }
    }

    private void cacheVerified(ArrayList<VerifiedModel> models) {
        if (CollectionUtils.isNullOrEmpty(models)) {
            return;
        }
        // A later entry with the same id replaces an earlier one in verifiedById.
        for (VerifiedModel one : models) {
            verifiedById.put(one.id, one);
        }
    }

    /**
     * Yields 0 for a missing cache file and feeds only the debug log.
     */
    private int versionOf(VerifiedListModel model) {
        return model != null ? model.version : 0;
    }

    /**
     * Request parameters for VERIFIED_RESOURCE, built by InkeDefineUrlBuilder through RequestSpec.
     */
    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "VERIFIED_RESOURCE")
    static class RequestVerifiedResourceParam extends ParamEntity {
        public String version;

        public String scale;

        private RequestVerifiedResourceParam() {}
    }

    /**
     * The version field decides whether the cached file is rewritten, and resources fills
     * verifiedById.
     */
    static class VerifiedListModel extends BaseModel {
        private static final long serialVersionUID = 1L;

        public int version;

        public ArrayList<VerifiedModel> resources;

        private VerifiedListModel() {}
    }
}
