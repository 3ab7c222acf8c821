/*
 * Keeps the planting screens' downloaded tree, background and animation files in step with the
 * server's theme list, and records where each file is stored in ResRecords. The singleton is built
 * on the first getInstance call. It loads the saved records and registers itself as the listener
 * of a DownloadEventDispatcher. When the default resource zip download succeeds, the zip is
 * unzipped on a work task and scanned into fresh records, which are saved and announced with
 * EventLoadDefaultRes; a theme request follows. Each theme response is compared with the records,
 * and any mismatch deletes all theme folders and downloads every theme again, with
 * EventLoadThemeRes reporting the outcome. Separate requests fill the dog level info and the
 * preload box list, which are held in fields and read back through getters.
 */
package tv.fun.orange.growth.resource;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.growth.bean.PlantingResource;
import tv.fun.orange.growth.download.DownloadEventDispatcher;
import tv.fun.orange.growth.download.DownloadFiles;
import tv.fun.orange.growth.download.DownloadLoader;
import tv.fun.orange.growth.download.OnDownloadListener;
import tv.fun.orange.growth.event.EventLoadDefaultRes;
import tv.fun.orange.growth.event.EventLoadThemeRes;
import tv.fun.orange.growth.event.EventPreloadBoxListDone;
import tv.fun.orange.growth.requests.GrowthRequests;
import tv.fun.orange.growth.requests.response.PreloadBoxListBean;
import tv.fun.orange.growth.requests.response.ResDogResources;
import tv.fun.orange.growth.requests.response.ResDogResources.DogResourcesInfo;
import tv.fun.orange.growth.requests.response.ResGetResources;
import tv.fun.orange.growth.resource.bean.ResAnim;
import tv.fun.orange.growth.resource.bean.ResAnimTheme;
import tv.fun.orange.growth.resource.bean.ResItem;
import tv.fun.orange.growth.resource.bean.ResItemTheme;
import tv.fun.orange.growth.resource.bean.ResRecords;
import tv.fun.orange.growth.resource.bean.ResTheme;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.growth.planting.ThemeZipTask;

/**
 * Implements OnDownloadListener so the dispatcher made in initDownloader reports downloads to it;
 * only onSuccess acts, and every other callback just logs.
 */
public class ResourceManager implements OnDownloadListener {
    private final String logTag = "ResourceManager";
    private static ResourceManager instance;
    /**
     * Describes the files on disk. afterUnzipResZip replaces it whole, updateThemeResources
     * rewrites its theme lists, and clearThemeRes empties them. It stays null if
     * ResRecords.fromJson gives null, and then every check method returns false.
     */
    private ResRecords resRecords;
    /**
     * Theme list from the latest server response; null until a response arrives and after an empty
     * one.
     */
    private List<PlantingResource> plantingResources;
    /**
     * Saved copy of the dog resource zip URL under the preference key "dog_anim_file_location", so
     * getDogAnimFilePath can build a path before dog info is fetched again.
     */
    private String dogAnimFileLocation;
    private DownloadEventDispatcher downloadManager;
    /**
     * Read and written only through getReadyFlag and setReadyFlag; nothing else in this class
     * changes it.
     */
    private boolean readyFlag;

    /**
     * The listener is registered before the records are read, and the resource folders are ensured
     * last.
     */
    private ResourceManager() {
        initDownloader();
        initRecords();
        ResourceBitmapLoader.ensureResDirs();
    }

    /**
     * Double-checked lazy creation; the first call also pays for the disk read in initRecords.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    private void initDownloader() {
        if (downloadManager == null) {
            downloadManager = new DownloadEventDispatcher();
            downloadManager.addDownloadManagerListener(this);
        }
    }

    private void initRecords() {
        if (resRecords == null) {
            resRecords = ResRecords.fromJson();
        }
        // Restores the dog zip URL saved by setDogResourcesInfo in an earlier run.
        dogAnimFileLocation = PreferenceStore.getInstance().getString("dog_anim_file_location");
    }

    public ResRecords getResRecords() {
        return resRecords;
    }

    /**
     * Case-insensitive linear search of the latest theme list; returns null for an empty id, when
     * no list is loaded, or when nothing matches.
     */
    public PlantingResource getPlantingResource(String id){
        if(TextUtils.isEmpty(id)||plantingResources==null){
            return null;
        }
        for (PlantingResource item:plantingResources){
            if(id.equalsIgnoreCase(item.getId())){
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the remark of the first level entry whose level equals the argument. Gives "" when
     * dog info is not loaded or no entry has that level.
     */
    public String getDogRemark(int level) {
        if (dogResourcesInfo == null || dogResourcesInfo.getInfos() == null) {
            return "";
        }

        for (DogResourcesInfo.DogLevelInfo dogLevelInfo : dogResourcesInfo.getInfos()) {
            if (dogLevelInfo.getLevel() == level) {
                return dogLevelInfo.getRemark();
            }
        }

        return "";
    }

    public void setPlantingResources(List<PlantingResource> plantingResources) {
        this.plantingResources = plantingResources;
    }

    public List<PlantingResource> getPlantingResources() {
        return plantingResources;
    }

    /**
     * 开始加载资源
     */
    public void loadResources(final boolean forceFlag) {
            // Only requests themes; the default resource zip comes through the download listener,
            // not through this call.
            Log.d(logTag, "loadResources");
            loadThemeResources(forceFlag);
    }

    /**
     * 加载主题资源
     */
    public void loadThemeResources(boolean forceFlag) {
        Log.d(logTag, "loadThemeResources");
        // The request is asynchronous. The callback keeps forceFlag so the EventLoadThemeRes it
        // posts can echo it back.
        GrowthRequests.getPlantingResources(new ThemeResourcesCallback(forceFlag));
    }

    /**
     * Returns true only when every listed theme matches the records: background and tree files
     * pass validation, the animation passes checkAnimRes, the recorded level count equals
     * totalLevel, each level's recorded URL equals its icon URL, and the day and night background
     * URLs match wherever the server gives them. A null or empty list returns false.
     */
    private boolean checkThemeResources(List<PlantingResource> list) {
        Log.d(logTag, "checkThemeResources");
        if (resRecords == null) {
            return false;
        }

        if (list != null && list.size() > 0) {
            for (PlantingResource plantingResource : list) {
                String id = plantingResource.getId();
                int totalLevel = plantingResource.getTotalLevel();
                if (!checkBgRes(id)){
                    Log.d(logTag, "checkThemeResources bgRes is different");
                    return false;
                }
                if(!checkTreeRes(id)){
                    Log.d(logTag, "checkThemeResources treeRes is different");
                    return false;
                }
                if(!checkAnimRes(id, plantingResource.getResourceZip())){
                    Log.d(logTag, "checkThemeResources animRes is different");
                    return false;
                }
                ResItemTheme theme = resRecords.getThemeTree(id);
                // Example: the server reports totalLevel 5 but the record holds resNum 4, so this
                // returns false and the theme is downloaded again.
                if (theme == null || theme.getResNum() != totalLevel) {
                    Log.d(logTag, "theme is null or totalLevel is not equal to resNum");
                    return false;
                }
                boolean isEqual = true;
                // Each detail is looked up by its own level, so a level the server lists but the
                // records lack makes resItem null and fails the check.
                for (PlantingResource.TreeResource one : plantingResource.getDetails()) {
                    ResItem resItem = resRecords.getThemeTreeByLevel(id, one.getLevel());
                    if (resItem == null || TextUtils.isEmpty(resItem.getUrl()) || !resItem.getUrl().equals(one.getIcon())) {
                        isEqual = false;
                        Log.d(logTag, "checkThemeResources TreeResource and ResItem are different");
                        break;
                    }
                }
                if (!isEqual){
                    return false;
                }
                // A theme with no day background URL skips this comparison, so an old day record
                // is neither checked nor rejected here.
                if (!TextUtils.isEmpty(plantingResource.getBgImg())) {
                    ResItem resItem = resRecords.getThemeBgByName(id, "planting_bg_day");
                    if (resItem == null || TextUtils.isEmpty(resItem.getUrl()) || !resItem.getUrl().equals(plantingResource.getBgImg())) {
                        Log.d(logTag, "checkThemeResources dayBgUrl and ResItem are different");
                        return false;
                    }
                }
                if (!TextUtils.isEmpty(plantingResource.getNightBgImg())) {
                    ResItem resItem = resRecords.getThemeBgByName(id, "planting_bg_night");
                    if (resItem == null || TextUtils.isEmpty(resItem.getUrl()) || !resItem.getUrl().equals(plantingResource.getNightBgImg())) {
                        Log.d(logTag, "checkThemeResources nightBgUrl and ResItem are different");
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Rebuilds the theme records from the list by downloading each file with
     * ResourceLoader.downloadResource, one after another in the calling thread. A failed download
     * only drops that item. Returns true and saves only when at least one theme got tree items and
     * at least one got background items; otherwise the records stay as clearThemeRes left them.
     */
    private boolean updateThemeResources(List<PlantingResource> list) {
        Log.d(logTag, "updateThemeRes");
        if (list != null && list.size() > 0) {
            List<ResItemTheme> treeList = new ArrayList<ResItemTheme>();
            List<ResItemTheme> bgList = new ArrayList<ResItemTheme>();
            List<ResAnimTheme> animList = new ArrayList<>();
            for (PlantingResource plantingResource : list) {
                String id = plantingResource.getId();
                int totalLevel = plantingResource.getTotalLevel();
                String treeThemePath = ResourceBitmapLoader.getTreeThemeDir() + File.separator + id;
                ResourceBitmapLoader.ensureDirectory(treeThemePath);
                ResItemTheme tree = new ResItemTheme();
                tree.setResNum(totalLevel);
                tree.setThemeId(id);
                tree.setThemeDirPath(treeThemePath);
                List<ResItem> treeItems = new ArrayList<ResItem>();
                for (PlantingResource.TreeResource one : plantingResource.getDetails()) {
                    // Example: level 3 gives the name icon_plant_tree_level_3. The file is stored
                    // under the MD5 of that name in the theme folder, and the plain name is kept
                    // in ResItem for lookups.
                    String name = String.format(Locale.getDefault(), "icon_plant_tree_level_%d", one.getLevel());
                    String md5 = Md5Util.md5String(name);
                    String path = tree.getThemeDirPath() + File.separator + md5;
                    if (ResourceLoader.downloadResource(one.getIcon(), path)) {
                        ResItem item = new ResItem();
                        item.setName(name);
                        item.setUrl(one.getIcon());
                        item.setPath(path);
                        treeItems.add(item);
                    }
                }
                // A theme with no successful tree download is left out of treeList. checkTreeRes
                // then fails on the next check, which starts another download.
                if (treeItems.size() > 0) {
                    tree.setResItems(treeItems);
                    treeList.add(tree);
                }

                // Counts the background URLs that were requested, from 0 to 2, not the ones
                // downloaded. A theme can therefore record resNum 2 while holding only one item.
                int resNum = 0;
                String dayBgUrl = plantingResource.getBgImg();
                String nightBgUrl = plantingResource.getNightBgImg();
                if (!TextUtils.isEmpty(dayBgUrl)) {
                    resNum += 1;
                }if(!TextUtils.isEmpty(nightBgUrl)){
                    resNum += 1;
                }
                if (resNum > 0) {
                    String bgThemePath = ResourceBitmapLoader.getBgThemeDir() + File.separator + id;
                    ResourceBitmapLoader.ensureDirectory(bgThemePath);
                    ResItemTheme bgTheme = new ResItemTheme();
                    bgTheme.setThemeId(id);
                    bgTheme.setThemeDirPath(bgThemePath);
                    bgTheme.setResNum(resNum);
                    List<ResItem> bgs = new ArrayList<ResItem>();
                    if (!TextUtils.isEmpty(dayBgUrl)) {
                        String md5 = Md5Util.md5String("planting_bg_day");
                        String path = bgTheme.getThemeDirPath() + File.separator + md5;
                        if (ResourceLoader.downloadResource(dayBgUrl, path)) {
                            ResItem item = new ResItem();
                            item.setName("planting_bg_day");
                            item.setPath(path);
                            item.setUrl(dayBgUrl);
                            bgs.add(item);
                        }
                    }
                    if (!TextUtils.isEmpty(nightBgUrl)) {
                        String md5 = Md5Util.md5String("planting_bg_night");
                        String path = bgTheme.getThemeDirPath() + File.separator + md5;
                        if (ResourceLoader.downloadResource(nightBgUrl, path)) {
                            ResItem item = new ResItem();
                            item.setName("planting_bg_night");
                            item.setPath(path);
                            item.setUrl(nightBgUrl);
                            bgs.add(item);
                        }
                    }
                    if (bgs.size() > 0) {
                        bgTheme.setResItems(bgs);
                        bgList.add(bgTheme);
                    }
                }

                String animUrl = plantingResource.getResourceZip();
                if (!TextUtils.isEmpty(animUrl)) {
                    String animThemePath = ResourceBitmapLoader.getAnimThemeDir() + File.separator + id;
                    ResourceBitmapLoader.ensureDirectory(animThemePath);
                    // The zip is saved inside the theme folder, unpacked there and then deleted.
                    // Frames are then gathered from the sub-folders named in ANIM_NAMES.
                    String filePath = animThemePath + File.separator + "resources.zip";
                    if (ResourceLoader.downloadResource(animUrl, filePath)) {
                        try {
                            ZipExtractor.extractZip(filePath, animThemePath);
                            DownloadFiles.deleteFile(filePath);
                            List<ResAnim> anims = loadAnimResources(animThemePath, ResourceBitmapLoader.ANIM_NAMES);
                            if (anims != null && anims.size() > 0) {
                                ResAnimTheme animTheme = new ResAnimTheme();
                                animTheme.setResAnims(anims);
                                animTheme.setUrl(animUrl);
                                animTheme.setResNum(anims.size());
                                animTheme.setThemeDirPath(animThemePath);
                                animTheme.setThemeId(id);
                                animList.add(animTheme);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Both lists must be non-empty before anything is saved, while animations are
            // optional. initMap follows the save here, in the same order as clearThemeRes and
            // afterUnzipResZip.
            if (bgList.size() > 0 && treeList.size() > 0) {
                if (resRecords == null) {
                    resRecords = new ResRecords();
                }
                resRecords.setTreeThemeRes(treeList);
                resRecords.setBgThemeRes(bgList);
                // With no animation saved, the animation list keeps the null that clearThemeRes
                // set.
                if (animList.size() > 0) {
                    resRecords.setAnimThemeRes(animList);
                }
                resRecords.saveToLocal();
                resRecords.initMap();
                return true;
            }
        }
        return false;
    }

    /**
     * Bounded by ResTheme so tree, background and animation lists share one deletion loop. Each
     * theme's whole folder is removed recursively.
     */
    private <T extends ResTheme> void clearThemeDirs(List<T> list) {
        if (list != null && list.size() > 0) {
            for (T theme : list) {
                DownloadFiles.deleteRecursively(theme.getThemeDirPath());
            }
        }
    }

    /**
     * Deletes every theme folder, nulls the three theme lists, saves and rebuilds the maps. The
     * default resources loaded from the zip are left untouched.
     */
    private void clearThemeRes() {
        if (resRecords != null) {
            clearThemeDirs(resRecords.getTreeThemeRes());
            resRecords.setTreeThemeRes(null);
            clearThemeDirs(resRecords.getBgThemeRes());
            resRecords.setBgThemeRes(null);
            clearThemeDirs(resRecords.getAnimThemeRes());
            resRecords.setAnimThemeRes(null);
            resRecords.saveToLocal();
            resRecords.initMap();
        }
    }

    /**
     * 检查主题动画是否存在
     */
    private boolean checkAnimRes(String themeId, String url) {
        if (resRecords == null) {
            return false;
        }

        if (resRecords != null) {
            ResAnimTheme theme = resRecords.getThemeAnim(themeId);
            if (theme == null && TextUtils.isEmpty(url)) {
                return true;
            }
            if (theme != null && !TextUtils.isEmpty(theme.getUrl())&& theme.getUrl().equals(url)) {
                return ResourceBitmapLoader.isAnimThemeValid(theme);
            }
        }
        return false;
    }

    /**
     * 检查主题背景图片是否存在
     */
    private boolean checkBgRes(String themeId) {
        if (resRecords == null) {
            return false;
        }

        if (!TextUtils.isEmpty(themeId)) {
            return ResourceBitmapLoader.isThemeItemsValid(resRecords.getThemeBg(themeId));
        }else{
            if (resRecords.getBgRes() != null && resRecords.getBgRes().size() > 0) {
                return ResourceBitmapLoader.areAllItemsPresent(resRecords.getBgRes());
            }
        }
        return false;
    }

    /**
     * 检查主题树图片是否存在
     */
    private boolean checkTreeRes(String themeId) {
        if (resRecords == null) {
            return false;
        }

        if (!TextUtils.isEmpty(themeId)) {
            return ResourceBitmapLoader.isThemeItemsValid(resRecords.getThemeTree(themeId));
        }else{
            if (resRecords.getTreeRes() != null && resRecords.getTreeRes().size() > 0) {
                return ResourceBitmapLoader.areAllItemsPresent(resRecords.getTreeRes());
            }
        }
        return false;
    }

    /**
     * Unpacking and scanning run through postWorkTask rather than on the thread that delivered
     * onSuccess. An IOException reports EventLoadDefaultRes(false) and leaves the records
     * unchanged.
     */
    private void handleZipFile(final DownloadLoader loader) {
        Log.d(logTag, "handleZipFile");
        GlobalApplication.getInstance().postWorkTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The zip is unpacked into the shared resource folder, which loadResItems and
                    // getAnimDir then read.
                    ZipExtractor.extractZip(loader.getSavePath(), DownloadFiles.getResourceDir());
                    afterUnzipResZip(loader.isForce(), loader.getSavePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new EventLoadDefaultRes(false));
                }
            }
        });
    }

    /**
     * Builds a temporary ResRecords from the unpacked folders. It succeeds only when the
     * background and tree lists are non-empty and every name in ANIM_NAMES produced frames.
     * Example: if ANIM_NAMES has 3 entries and only 2 folders hold frames, anim is stored in the
     * temporary copy, res is false, the current records stay, and a false event is posted.
     */
    private void afterUnzipResZip(boolean forceFlag, String resFilePath) {
        Log.d(logTag, "afterUnzipResZip");
        String path = ResourceBitmapLoader.getResDir();
        boolean res = false;
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            ResRecords tempResRecords = new ResRecords();
            boolean bgRes = false;
            List<ResItem> bg = loadResItems(ResourceBitmapLoader.BG_DIR);
            if (bg != null && bg.size() > 0) {
                tempResRecords.setBgRes(bg);
                bgRes = true;
            }

            boolean treeRes = false;
            List<ResItem> tree = loadResItems(ResourceBitmapLoader.TREE_DIR);
            if (tree != null && tree.size() > 0) {
                tempResRecords.setTreeRes(tree);
                treeRes = true;
            }

            boolean animRes = false;
            List<ResAnim> anim = loadAnimResources(ResourceBitmapLoader.getAnimDir(), ResourceBitmapLoader.ANIM_NAMES);
            if (anim != null && anim.size() > 0) {
                tempResRecords.setAnimRes(anim);
                if (anim.size() == ResourceBitmapLoader.ANIM_NAMES.length) {
                    animRes = true;
                }
            }
            res = bgRes && treeRes && animRes;
            Log.d(logTag, "afterUnzipResZip res=" + res);
            if (res) {
                // The whole records object is replaced, which drops the theme lists. The checks
                // then fail, and the theme load below downloads the themes again.
                resRecords = tempResRecords;
                resRecords.saveToLocal();
                resRecords.initMap();
                // The zip is deleted only on success; after a failure it stays at its save path.
                DownloadFiles.deleteFile(resFilePath);

                EventBus.getDefault().post(new EventLoadDefaultRes(true));

                // forceFlag comes from DownloadLoader.isForce and is passed on to the theme result
                // event.
                loadThemeResources(forceFlag);
                return;
            }
        }

        // Also reached when the resource folder does not exist.
        EventBus.getDefault().post(new EventLoadDefaultRes(false));
    }

    /**
     * Set only through setDogResourcesInfo; an empty dog response sets it to null.
     */
    private ResDogResources.DogResourcesInfo dogResourcesInfo;

    public void loadDogResources() {
        GrowthRequests.getDogResources(new DogResourcesCallback(false));
    }

    private List<PreloadBoxListBean.PreloadBoxInfo> preloadBoxInfos;

    public void loadPreloadBoxInfo() {
        GrowthRequests.preLoadBoxInfo(new PreloadBoxCallback());
    }

    public List<PreloadBoxListBean.PreloadBoxInfo> getPreloadBoxInfos() {
        return preloadBoxInfos;
    }

    /**
     * Lists the files under the download resource path for the folder name and turns them into
     * ResItems.
     */
    private List<ResItem> loadResItems(String name) {
        return ResourceBitmapLoader.buildResItems(ResourceBitmapLoader.listFilePaths(ResourceBitmapLoader.getDownloadResourcePath(name, false)));
    }

    /**
     * For each name, collects the frame files in dir/name sorted by index. Names with no files are
     * skipped, so the result can be shorter than names. Returns null only when names is null or
     * empty.
     */
    private List<ResAnim> loadAnimResources(String dir, String[] names) {
        List<ResAnim> list = null;
        if (names != null && names.length > 0) {
            list = new ArrayList<ResAnim>();
            for (int i = 0; i < names.length; i++) {
                String path = dir + File.separator + names[i];
                List<String> paths = ResourceBitmapLoader.listFilePathsSortedByIndex(path);
                if (paths != null && paths.size() > 0) {
                    ResAnim resAnim = new ResAnim();
                    resAnim.setAnimName(names[i]);
                    resAnim.setAnimFrames(paths);
                    list.add(resAnim);
                }
            }
        }
        return list;
    }

    @Override
    public void onStart(DownloadLoader loader) {
        Log.d(logTag, "onStart url=" + loader.getUrl() + " path=" + loader.getSavePath());
    }

    @Override
    public void onSuccess(DownloadLoader loader) {
        Log.d(logTag, "onSuccess url=" + loader.getUrl());
        // type 1 is the default resource zip
        if (1 == loader.getType()) {
            handleZipFile(loader);
        }
    }

    @Override
    public void onFailed(DownloadLoader loader, String err) {
        Log.d(logTag, "onFailed url=" + loader.getUrl() + " errMsg=" + err);
    }

    @Override
    public void onUpdate(DownloadLoader loader, float progress) {
        Log.d(logTag, "onUpdate url=" + loader.getUrl() + " progress=" + progress);
    }

    @Override
    public void onPause(DownloadLoader loader) {
        Log.d(logTag, "onPause url=" + loader.getUrl());
    }

    @Override
    public void onIsDownloading(DownloadLoader loader) {
        Log.d(logTag, "onIsDownloading url=" + loader.getUrl());
    }

    @Override
    public void onFileExisted(DownloadLoader loader) {
        Log.d(logTag, "onFileExisted url=" + loader.getUrl());
    }

    @Override
    public void onToDownload(DownloadLoader loader) {
        Log.d(logTag, "onToDownload url=" + loader.getUrl());
    }

    public DogResourcesInfo getDogResourcesInfo() {
        return dogResourcesInfo;
    }

    /**
     * The fallback location is updated and saved only when the new info has a non-empty zip URL. A
     * null or URL-less info clears dogResourcesInfo but keeps the saved location.
     */
    public void setDogResourcesInfo(DogResourcesInfo dogResourcesInfo) {
        if (dogResourcesInfo != null && !TextUtils.isEmpty(dogResourcesInfo.getResourceZip())) {
            dogAnimFileLocation = dogResourcesInfo.getResourceZip();
            PreferenceStore.getInstance().putString("dog_anim_file_location", dogAnimFileLocation);
        }
        this.dogResourcesInfo = dogResourcesInfo;
    }

    public boolean getReadyFlag(){
        return readyFlag;
    }

    public void setReadyFlag(boolean ready){
        readyFlag = ready;
    }

    /**
     * Uses the current info's zip URL and falls back to the saved location only when no info is
     * loaded. The result is filesDir/dogRes/MD5(URL), or null when there is no URL, including when
     * info exists but its URL is empty.
     */
    public String getDogAnimFilePath() {
        String dogAnimUrl = null;
        if (getDogResourcesInfo() != null) {
            dogAnimUrl = getDogResourcesInfo().getResourceZip();
        } else {
           dogAnimUrl = dogAnimFileLocation;
        }

        String dirPath = null;
        if(!TextUtils.isEmpty(dogAnimUrl)){
            String fileName = Md5Util.md5String(dogAnimUrl);
            dirPath = GlobalApplication.getApplication().getFilesDir() + File.separator + "dogRes" + File.separator + fileName;
        }
        return dirPath;
    }

    public class DogResourcesCallback extends BaseResListener {
        private boolean forceFlag;

        public DogResourcesCallback(boolean flag) {
            forceFlag = flag;
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            Log.d(logTag, "OnLoadThemeResourcesListener errCode=" + errCode + " errMsg=" + (errMsg == null ? "" : errMsg));
        }

        @Override
        protected void onPreResult(Object o) {
            // The response object is cast to ResDogResources, so the request must deliver that
            // type.
            handleDogResources((ResDogResources) o);
        }

        /**
         * Info is kept only when it has at least one level entry. A zip URL queues a ThemeZipTask
         * named with the URL's MD5, the same name getDogAnimFilePath uses for the folder.
         */
        protected void handleDogResources(ResDogResources task) {
            if (task.getData() != null && task.getData().getInfos() != null && task.getData().getInfos().size() > 0) {
                setDogResourcesInfo(task.getData());
                if(!TextUtils.isEmpty(task.getData().getResourceZip())) {
                    String zipFileName = Md5Util.md5String(task.getData().getResourceZip());
                    ThemeZipTask task1 = new ThemeZipTask(zipFileName, task.getData().getResourceZip());
                    GlobalApplication.getInstance().postWorkTask(task1);
                }
            } else {
                setDogResourcesInfo(null);
            }
        }
    }

    public class PreloadBoxCallback extends BaseResListener {
        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            Log.d(logTag, "pre load box info errCode=" + errCode + " errMsg=" + (errMsg == null ? "" : errMsg));
        }

        @Override
        protected void onPreResult(Object o) {
            handlePreloadBoxList((PreloadBoxListBean) o);
        }

        /**
         * A non-empty list is stored and reported as true. Otherwise a false event is posted
         * first, and then the stored list is cleared.
         */
        protected void handlePreloadBoxList(PreloadBoxListBean task) {
            if (task.getData() != null && task.getData().size() > 0) {
                preloadBoxInfos = task.getData();
                EventBus.getDefault().post(new EventPreloadBoxListDone(true));
            } else {
                EventBus.getDefault().post(new EventPreloadBoxListDone(false));
                preloadBoxInfos = null;
            }
        }
    }

    public class ThemeResourcesCallback extends BaseResListener {
        private boolean forceFlag;

        public ThemeResourcesCallback(boolean flag) {
            forceFlag = flag;
        }

        @Override
        protected void onErrorHook(int errCode, String errMsg) {
            // A request error posts a false result and leaves both the records and the theme list
            // unchanged.
            Log.d(logTag, "OnLoadThemeResourcesListener errCode=" + errCode + " errMsg=" + (errMsg == null ? "" : errMsg));
            EventBus.getDefault().post(new EventLoadThemeRes(false, forceFlag));
        }

        @Override
        protected void onPreResult(Object o) {
            handleThemeResources((ResGetResources) o);
        }

        /**
         * A non-empty list is always stored. It is downloaded again only when checkThemeResources
         * fails, and then success comes from updateThemeResources. An empty or missing list clears
         * every theme file yet still reports success.
         */
        protected void handleThemeResources(ResGetResources task) {
            boolean successFlag = true;
            if (task.getData() != null && task.getData().getInfos() != null && task.getData().getInfos().size() > 0) {
                setPlantingResources(task.getData().getInfos());
                if (!checkThemeResources(task.getData().getInfos())) {
                    // Clearing comes before the update so the old theme folders and lists do not
                    // survive alongside the new downloads.
                    clearThemeRes();
                    successFlag = updateThemeResources(task.getData().getInfos());
                }
                EventBus.getDefault().post(new EventLoadThemeRes(successFlag, forceFlag));
            } else {
                setPlantingResources(null);
                clearThemeRes();
                EventBus.getDefault().post(new EventLoadThemeRes(true, forceFlag));
            }
        }
    }
}
