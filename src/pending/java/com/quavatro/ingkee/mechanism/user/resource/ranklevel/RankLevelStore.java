/*
 * Keeps rank level models in memory, backed by a file cache of the whole list. A successful
 * response reaches resourceListener, which reloads the map from the file when the server list is
 * empty and otherwise calls handleUpdate. handleUpdate compares the server version with the cached
 * file's version and rewrites the file only when they differ. cacheLevels then copies the chosen
 * list's non-null entries into the map under lock. Entries are only added or replaced here, never
 * removed.
 */
package com.quavatro.ingkee.mechanism.user.resource.ranklevel;

import com.galleza.soulmatch.RequestDelegate;

import androidx.annotation.RestrictTo;

import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.FileCache;
import com.galleza.soulmatch.HttpResponse;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.ResourcePaths;
import com.galleza.soulmatch.ResponseListener;
import com.galleza.soulmatch.RxFilters;
import com.galleza.soulmatch.Streams;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RankLevelStore {

    /**
     * Guards every write to levels made from the cacheLevels callback.
     */
    private final Object lock = new Object();

    //NOTE 本地缓存的等级列表，key 对于 RankLevelModel.level
    private final Map<Integer, RankLevelModel> levels = new HashMap<>();

    //NOTE 等级列表资源本地缓存
    private final FileCache<RankLevelListModel> resourceCache
            = new FileCache<>(ResourcePaths.getRankLevelResourcePath(), RankLevelListModel.class);

    private final ResponseListener<HttpResponse<RankLevelListModel>> resourceListener = new ResponseListener<HttpResponse<RankLevelListModel>>() {
        @Override
        public void handleResponse(HttpResponse<RankLevelListModel> response) {
            // Null responses, unsuccessful responses and missing data are dropped, leaving both
            // the map and the file unchanged.
            if (!(response != null && response.isSuccess() && response.getData() != null)) {
                return;
            }
            RankLevelListModel listModel = response.getData();
            if (CollectionUtils.isNullOrEmpty(listModel.resources)) {
                //NOTE 如果返回的等级列表为空，则使用本地的缓存列表
                RankLevelListModel oldModel = resourceCache.read();
                if (oldModel != null) {
                    cacheLevels(oldModel);
                }
            } else {
                handleUpdate(listModel);
            }
        }

        @Override
        public void onError(int errorCode, String error) {

        }
    };

    /**
     * Returns 0 when no cached file exists and feeds only the debug log; for example, server 5
     * with no cache logs 0.
     */
    private int versionOf(RankLevelListModel model) {
        return model != null ? model.version : 0;
    }

    private void handleUpdate(RankLevelListModel model) {
        if (CollectionUtils.isNullOrEmpty(model.resources)) {
            //NOTE 接口更新没有数据，读取本地缓存
            RankLevelListModel oldModel = resourceCache.read();
            if (oldModel != null) {
                cacheLevels(oldModel);
            }
            return;
        }
        RankLevelListModel oldModel = resourceCache.read();
        AppLog.debug("update level res,服务端版本号：" + model.version + "  本地缓存版本号：" + versionOf(oldModel));
        // Any difference counts, so a server version lower than the cached one also replaces the
        // file; for example, server 3 against cached 4 writes 3.
        if (oldModel == null || model.version != oldModel.version) {
            //NOTE 如果本地缓存不存在等级文件或者服务端返回的版本号不同，就更新本地缓存
            resourceCache.write(model);
            cacheLevels(model);
        } else {
            cacheLevels(oldModel);
        }
    }

    private void cacheLevels(RankLevelListModel listModel){
        // A null or empty list adds nothing, so the current map stays as it is.
        if(listModel == null || CollectionUtils.isNullOrEmpty(listModel.resources)){
            return;
        }
        // Null elements are filtered out; when two entries share a level, whichever is put last
        // replaces the other.
        Streams.fromIterable(listModel.resources).filter(RxFilters.notNull()).subscribe(new Action1<RankLevelModel>() {
            @Override
            public void call(RankLevelModel model) {
                synchronized (lock) {
                    levels.put(model.level, model);
                }
            }
        });
    }

    /**
     * Request parameters for the RANK_RESOURCE path, built with InkeDefineUrlBuilder through the
     * RequestSpec annotation.
     */
    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "RANK_RESOURCE")
    static class RequestRankResourceParam extends ParamEntity {
        public String version;

        public String scale;

        public int ui_version;

        private RequestRankResourceParam() {}
    }

    /**
     * Server and file payload: version decides whether the cached file is replaced, and resources
     * supplies the models for the map.
     */
    static class RankLevelListModel extends BaseModel {
        private static final long serialVersionUID = 1L;

        public int version;

        public ArrayList<RankLevelModel> resources;

        private RankLevelListModel() {}
    }
}
