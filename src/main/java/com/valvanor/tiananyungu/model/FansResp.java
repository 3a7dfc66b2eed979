/*
 * Paged list of TopicUser entries with counters and a preview base string. fromLocal adds a static
 * per-member lookup: it checks memory first, then the cache DAO.
 */
package com.valvanor.tiananyungu.model;

import com.fenlario.dao.DBHelper;

import java.util.HashMap;
import java.util.List;

public class FansResp extends BaseResult{

    public int currentPage;
    public int totalPages;
    public int totalRecords;
    public int pageRows;
    public String filePreviewUrl;
    public List<TopicUser> list;

    /**
     * Static and shared by every caller; entries are keyed by member id and never removed here.
     */
    static HashMap<String, FansResp> mMemeryCache = new HashMap<>();

    public static FansResp fromLocal(String memberId) {
        FansResp model = mMemeryCache.get(memberId);
        if (model == null) {
            // Yields null when DBHelper has no cache DAO. The null is stored, but HashMap.get
            // cannot tell it from a missing key, so the next call for that member queries the DAO
            // again.
            model = DBHelper.getInstance().getCacheDao() != null ? DBHelper.getInstance().getCacheDao().getCache(memberId, FansResp.class) : null;
            mMemeryCache.put(memberId, model);
        }
        return model;
    }
}
