/*
 * Keeps plugin scenes and extension plugins in the local database in step with the server and
 * reads them back per scene. The sync chain fetches scenes, replaces the scene table, then fetches
 * plugins and replaces the plugin table, emitting the plugin list. Reads look up one scene by ID,
 * parse its JSON list of plugin or menu IDs, and load the matching plugins in the order that list
 * gives.
 */
package ucux.frame.biz;

import android.support.annotation.Nullable;
import android.util.Log;

import easy.utils.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ms.tool.StringUtil;

import rx.Observable;
import rx.functions.Func1;

import ucux.annotation.PlugScenseCst;
import ucux.entity.common.ExtPlugin;
import ucux.entity.common.PlugScense;
import ucux.entity.dao.ExtPluginDao;
import ucux.entity.dao.PlugScenseDao;
import ucux.frame.api.SubAppApi;
import ucux.lib.util.JsonUtil;
import ucux.mgr.db.DBManager;

public class PluginBiz {

    /**
     * 异步同步所有插件&场景
     */
    public static Observable<Object> syncAllSceneAndPlugins() {
       // Steps are chained, so plugins are fetched only after the scene table has been replaced;
       // an error in either request ends the chain before the later save.
       return SubAppApi.getAllScensesAsync()
                .flatMap(new Func1<List<PlugScense>, Observable<List<ExtPlugin>>>() {
                    @Override
                    public Observable<List<ExtPlugin>> call(List<PlugScense> plugScenses) {
                        savePluginScenseDb(plugScenses,true);
                        return SubAppApi.getExtPluginsAsync();
                    }
                }).map(new Func1<List<ExtPlugin>, Object>() {
                    @Override
                    public Object call(List<ExtPlugin> plugins) {
                        saveExtPluginDb(plugins,true);
                        return plugins;
                    }
                });

    }

    /**
     * With clearBefore true, null or empty input leaves the table empty; insertOrReplace
     * overwrites rows whose key already exists instead of adding duplicates.
     */
    public static void savePluginScenseDb(List<PlugScense> scenses, boolean clearBefore) {
        PlugScenseDao dao = DBManager.instance().getDaoSession().getPlugScenseDao();
        if (clearBefore)
            dao.deleteAll();
        if (!ListUtil.isNullOrEmpty(scenses))
            dao.insertOrReplaceInTx(scenses);
    }

    public static void saveExtPluginDb(List<ExtPlugin> plugins, boolean clearBefore) {
        ExtPluginDao dao = DBManager.instance().getDaoSession().getExtPluginDao();
        if (clearBefore)
            dao.deleteAll();
        if (!ListUtil.isNullOrEmpty(plugins)) {
            dao.insertOrReplaceInTx(plugins);
            // The log line reloads the whole table only to report the stored row count.
            Log.i("ExtPluginDao", "保存ExtPlugin完成" + dao.loadAll().size());
        }
    }

    @Nullable
    public static PlugScense getPluginScenseDb(@PlugScenseCst String scenseID) {
        PlugScenseDao dao = DBManager.instance().getDaoSession().getPlugScenseDao();
        // unique() returns null when no scene matches and throws if more than one does.
        return dao.queryBuilder().where(PlugScenseDao.Properties.ScenseID.eq(scenseID)).unique();
    }

    @Nullable
    public static List<ExtPlugin> getExtPluginListDb(@PlugScenseCst String scenseID){
        // Type 1 selects the scene's plugin ID list; null comes back if the scene or its list is
        // missing.
        return getPluginSceneItemListDb(getPluginScenseDb(scenseID),1);
    }

    @Nullable
    public static List<ExtPlugin> getMenuListDb(@PlugScenseCst String scenseID){
        // Passes 2, which the shared lookup treats like any value other than 1, selecting the menu
        // ID list.
        return getPluginSceneItemListDb(getPluginScenseDb(scenseID),2);
    }

    //获得PlugScense的插件List或者菜单List
    public static List<ExtPlugin> getPluginSceneItemListDb(PlugScense scense,int pluginTpe) {
        List<Long> scensePulginIds;
        // Stays null, not empty, when the scene is null or its ID list is null or empty.
        List<ExtPlugin> resultList = null;
        if (null != scense) {
            if(pluginTpe == 1)
                scensePulginIds = getScensePluginIds(scense);
            else
                scensePulginIds = getScenseMenuIds(scense);

            if (!ListUtil.isNullOrEmpty(scensePulginIds)) {
                ExtPluginDao dao = DBManager.instance().getDaoSession().getExtPluginDao();
                // The IN query returns rows in database order rather than the JSON order, which is
                // why the loop below reorders them.
                List<ExtPlugin> plugins = dao.queryBuilder().where(ExtPluginDao.Properties.PluginID.in(scensePulginIds)).list();
                // A new iterator is taken for each ID, so a plugin is found wherever it comes
                // in the query result. Matched items are
                // removed so duplicate IDs cannot reuse them.
                resultList = new ArrayList<>(plugins.size());
                // Example: IDs [5, 3, 5] with stored rows {3, 5} give [5, 3]; the second 5 finds
                // nothing left, and IDs with no stored plugin are skipped.
                for (long pid : scensePulginIds) {
                    Iterator<ExtPlugin> iterator = plugins.iterator();
                    while (iterator.hasNext()) {
                        ExtPlugin item = iterator.next();
                        if(item.getPluginID() == pid) {
                            resultList.add(item);
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        return resultList;
    }

    private static List<Long> getScensePluginIds(PlugScense scense){
        List<Long> resultList = null;
        if(null != scense){
            String json = scense.getPItems();
            if(!StringUtil.isNullOrEmpty(json)){
                // The stored field holds a JSON array of numbers parsed as Long values; blank text
                // yields null instead of an empty list.
                resultList = JsonUtil.parseArray(json,Long.class);
            }
        }
        return resultList;
    }

    private static List<Long> getScenseMenuIds(PlugScense scense){
        List<Long> resultList = null;
        if(null != scense){
            String json = scense.getMItems();
            if(!StringUtil.isNullOrEmpty(json)){
                // Same parse as for plugin IDs, but reading the menu ID field.
                resultList = JsonUtil.parseArray(json,Long.class);
            }
        }
        return resultList;
    }
}
