/*
 * Sets up the greenDAO session for two entity types, ShopCarLocal and SearchHistoryInfo. The
 * constructor clones each DAO's config from the shared map and gives the copy an identity scope of
 * the requested type. It then builds each DAO on its copy and registers the DAO under its entity
 * class. Callers reach the DAOs through the getters, and clearIdentityScopes empties both caches.
 */
package com.pelvonix.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelvonix.model.bean.SearchHistoryInfo;
import com.pelvonix.model.bean.ShopCarLocal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These per-session config copies are kept because clearIdentityScopes later reaches the
     * entity caches through them.
     */
    private final DaoConfig shopCarDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;

    private final ShopCarDao shopCarDao;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config from the shared map goes through clone() and gets its identity scope set before
        // the DAO is built from it.
        shopCarDaoConfig = daoConfigMap.get(ShopCarDao.class).clone();
        shopCarDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        // The DAOs must be built after initIdentityScope, so they use the scope just set on their
        // config.
        shopCarDao = new ShopCarDao(shopCarDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);

        // registerDao maps each entity class to its DAO, so the session's generic entity calls are
        // routed by the object's class.
        registerDao(ShopCarLocal.class, shopCarDao);
        registerDao(SearchHistoryInfo.class, searchHistoryDao);
    }
    
    /**
     * After this, entities are loaded again from the database instead of being returned from the
     * cached instances.
     */
    public void clearIdentityScopes() {
        shopCarDaoConfig.getIdentityScope().clear();
        searchHistoryDaoConfig.getIdentityScope().clear();
    }

    public ShopCarDao getShopCarDao() {
        return shopCarDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
