/*
 * Builds GET URLs for the growth server and passes each one to HttpRequester, together with a
 * listener and the response class to parse into. Each public method picks a path under GROWTH_HOST
 * and, where needed, some name/value pairs. All of them end in the private get, which puts the
 * common parameters of a ReqGrowthBase first (a new one, or a subclass such as
 * ReqPlantCollectEnergy or ReqPreloadBox) and URL-encodes each extra value. The class keeps no
 * state, so its calls can be made in any order.
 */
package tv.fun.orange.growth.requests;

import java.net.URLEncoder;

import tv.fun.orange.common.requests.HttpRequester;
import tv.fun.orange.common.requests.OnResponseListener;
import tv.fun.orange.growth.requests.request.ReqGrowthBase;
import tv.fun.orange.growth.requests.request.ReqPlantCollectEnergy;
import tv.fun.orange.growth.requests.request.ReqPreloadBox;
import tv.fun.orange.growth.requests.response.PreloadBoxListBean;
import tv.fun.orange.growth.requests.response.ResAdPollingStatus;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;
import tv.fun.orange.growth.requests.response.ResConfirmFeedInfo;
import tv.fun.orange.growth.requests.response.ResDoFriendEvent;
import tv.fun.orange.growth.requests.response.ResDogResources;
import tv.fun.orange.growth.requests.response.ResGetFriendInfo;
import tv.fun.orange.growth.requests.response.ResGetMessages;
import tv.fun.orange.growth.requests.response.ResGetMyFriends;
import tv.fun.orange.growth.requests.response.ResGetNearbyFriends;
import tv.fun.orange.growth.requests.response.ResGetRank;
import tv.fun.orange.growth.requests.response.ResGetResources;
import tv.fun.orange.growth.requests.response.ResGetSignInfo;
import tv.fun.orange.growth.requests.response.ResGrowthMainPage;
import tv.fun.orange.growth.requests.response.ResManureConfirm;
import tv.fun.orange.growth.requests.response.ResManureInfo;
import tv.fun.orange.growth.requests.response.ResMissionDone;
import tv.fun.orange.growth.requests.response.ResOpenBox;
import tv.fun.orange.growth.requests.response.ResPickFruit;
import tv.fun.orange.growth.requests.response.ResPlantCollectEnergy;
import tv.fun.orange.growth.requests.response.ResPlantMainPage;
import tv.fun.orange.growth.requests.response.ResPostUserInfo;
import tv.fun.orange.growth.requests.response.ResPreFeedInfo;
import tv.fun.orange.growth.requests.response.ResPreTrainInfo;
import tv.fun.orange.growth.requests.response.ResReadMessage;
import tv.fun.orange.growth.requests.response.ResReplanting;
import tv.fun.orange.growth.requests.response.ResSayHello;
import tv.fun.orange.growth.requests.response.ResSetNickName;
import tv.fun.orange.growth.requests.response.ResSignIn;
import tv.fun.orange.growth.requests.response.ResStealEnergy;
import tv.fun.orange.growth.requests.response.ResUpdateSetting;
import tv.fun.orange.growth.requests.response.ResWateringConfirm;
import tv.fun.orange.growth.requests.response.ResWateringInfo;

/**
 * The growth server's requests (missions, planting, dog, friends, boxes, ads): each one sends the
 * common parameters of ReqGrowthBase plus its own, and hands the parsed response to the listener.
 */
public class GrowthRequests {

    /**
     * Base of every URL built here. Paths are appended directly, so each path starts with '/' and
     * the host has no trailing slash.
     */
    public static final String GROWTH_HOST = "https://rewards.example";

    /**
     * Builds host + path + '?' + the request's encoded common parameters, then appends extra as
     * name/value pairs, each as '&name=value'. Only the values are encoded; names are appended as
     * given. The loop stops when fewer than two entries remain, so an odd trailing name is
     * dropped. Example: path "/api/growth/taskDone" with extra {"taskId", "7"} gives GROWTH_HOST +
     * "/api/growth/taskDone?" + common params + "&taskId=7".
     */
    private static <R> void get(String path, ReqGrowthBase req, OnResponseListener<R> listener, Class<R> resCls, String... extra) {
        StringBuilder url = new StringBuilder(GROWTH_HOST).append(path).append('?').append(req.toUrlEncodedParams());
        for (int i = 0; i + 1 < extra.length; i += 2) {
            url.append('&').append(extra[i]).append('=').append(encode(extra[i + 1]));
        }
        HttpRequester.request(url.toString(), listener, resCls);
    }

    /**
     * Used by every request that has no parameter object of its own. Each call makes a new
     * ReqGrowthBase, so no request object is shared between calls.
     */
    private static <R> void get(String path, OnResponseListener<R> listener, Class<R> resCls, String... extra) {
        get(path, new ReqGrowthBase(), listener, resCls, extra);
    }

    /**
     * Encodes one value as UTF-8 form data, so "a b" becomes "a+b". String.valueOf turns a null
     * value into the text "null", so a null argument reaches the server as that word. Any
     * exception gives an empty value.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    //-- missions --//
    public static void getGrowthMainPage(OnResponseListener<ResGrowthMainPage> listener) {
        get("/api/growth/mainPage", listener, ResGrowthMainPage.class);
    }

    /**
     * Sign-in and the sign-info request below send no parameters of their own, only the common
     * ones.
     */
    public static void requestSignIn(OnResponseListener<ResSignIn> listener) {
        get("/api/growth/signIn", listener, ResSignIn.class);
    }

    public static void getSignInfo(OnResponseListener<ResGetSignInfo> listener) {
        get("/api/growth/signInfo", listener, ResGetSignInfo.class);
    }

    /**
     * The nickname goes through encode, so spaces and non-ASCII text are escaped; a null nickname
     * is sent as "null".
     */
    public static void requestSetNickName(String nickName, OnResponseListener<ResSetNickName> listener) {
        get("/api/growth/setNickName", listener, ResSetNickName.class, "nickName", nickName);
    }

    /**
     * taskId is turned into decimal text before encoding, so 12 becomes "&taskId=12".
     */
    public static void requestMissionDone(int taskId, OnResponseListener<ResMissionDone> listener) {
        get("/api/growth/taskDone", listener, ResMissionDone.class, "taskId", String.valueOf(taskId));
    }

    //-- planting --//
    public static void getPlantMainPage(OnResponseListener<ResPlantMainPage> listener) {
        get("/api/plant/mainPage", listener, ResPlantMainPage.class);
    }

    /**
     * The resources, manure-info and watering-info calls each send only the common parameters and
     * differ only in path and response type.
     */
    public static void getPlantingResources(OnResponseListener<ResGetResources> listener) {
        get("/api/plant/resources", listener, ResGetResources.class);
    }

    public static void getManureInfo(OnResponseListener<ResManureInfo> listener) {
        get("/api/plant/manureInfo", listener, ResManureInfo.class);
    }

    /**
     * The confirm calls use paths separate from their info calls. This class does not require the
     * info call to come first, so any such order is left to the caller.
     */
    public static void manureConfirm(OnResponseListener<ResManureConfirm> listener) {
        get("/api/plant/manure", listener, ResManureConfirm.class);
    }

    public static void getWateringInfo(OnResponseListener<ResWateringInfo> listener) {
        get("/api/plant/wateringInfo", listener, ResWateringInfo.class);
    }

    public static void wateringConfirm(OnResponseListener<ResWateringConfirm> listener) {
        get("/api/plant/watering", listener, ResWateringConfirm.class);
    }

    /**
     * plantId is encoded and sent as the only extra pair; it has the same String type as
     * PlantingResource.id.
     */
    public static void requestReplanting(String plantId, OnResponseListener<ResReplanting> listener) {
        get("/api/plant/replant", listener, ResReplanting.class, "plantId", plantId);
    }

    /**
     * Unlike the other calls, energy travels on a ReqPlantCollectEnergy passed as the request
     * object, not as an extra pair. How it appears in the URL therefore depends on that object's
     * toUrlEncodedParams.
     */
    public static void requestPlantCollectEnergy(int energy, OnResponseListener<ResPlantCollectEnergy> listener) {
        ReqPlantCollectEnergy req = new ReqPlantCollectEnergy();
        req.setAddEnergy(energy);
        get("/api/plant/collectEnergy", req, listener, ResPlantCollectEnergy.class);
    }

    /**
     * Sends only the common parameters; ResPickFruit's PickFruitData is the type that
     * EventPickFruit carries.
     */
    public static void pickFruit(OnResponseListener<ResPickFruit> listener) {
        get("/api/plant/pickFruit", listener, ResPickFruit.class);
    }

    public static void getMessages(OnResponseListener<ResGetMessages> listener) {
        get("/api/plant/messages", listener, ResGetMessages.class);
    }

    /**
     * msgId is encoded as a single value; its type matches PlantingMessage.msgId.
     */
    public static void requestReadMessage(String msgId, OnResponseListener<ResReadMessage> listener) {
        get("/api/plant/readMessage", listener, ResReadMessage.class, "msgId", msgId);
    }

    /**
     * Sent from the settings dialog: the nickname, sex, push switch and hello switch.
     */
    public static void requestUpdateSetting(String nickName, int sex, int pushSwitch, int helloSwitch, OnResponseListener<ResUpdateSetting> listener) {
        get("/api/plant/updateSetting", listener, ResUpdateSetting.class, "nickName", nickName,
                "sex", String.valueOf(sex), "pushSwitch", String.valueOf(pushSwitch),
                "helloSwitch", String.valueOf(helloSwitch));
    }

    /**
     * Takes no user fields; only the common parameters are sent.
     */
    public static void postUserInfo(OnResponseListener<ResPostUserInfo> listener) {
        get("/api/plant/postUserInfo", listener, ResPostUserInfo.class);
    }

    public static void getRank(OnResponseListener<ResGetRank> listener) {
        get("/api/plant/rank", listener, ResGetRank.class);
    }

    //-- dog --//
    public static void getDogResources(OnResponseListener<ResDogResources> listener) {
        get("/api/plant/dogResources", listener, ResDogResources.class);
    }

    /**
     * Feed info and play info share ResPreFeedInfo as their response type, while train info uses
     * ResPreTrainInfo.
     */
    public static void getDogFeedInfo(OnResponseListener<ResPreFeedInfo> listener) {
        get("/api/plant/dog/feedInfo", listener, ResPreFeedInfo.class);
    }

    /**
     * All three dog confirm calls (feed, play and train) parse into ResConfirmFeedInfo; only the
     * path tells them apart.
     */
    public static void confirmFeedDog(OnResponseListener<ResConfirmFeedInfo> listener) {
        get("/api/plant/dog/feed", listener, ResConfirmFeedInfo.class);
    }

    public static void getDogPlayInfo(OnResponseListener<ResPreFeedInfo> listener) {
        get("/api/plant/dog/playInfo", listener, ResPreFeedInfo.class);
    }

    public static void confirmPlayDog(OnResponseListener<ResConfirmFeedInfo> listener) {
        get("/api/plant/dog/play", listener, ResConfirmFeedInfo.class);
    }

    public static void getDogTrainInfo(OnResponseListener<ResPreTrainInfo> listener) {
        get("/api/plant/dog/trainInfo", listener, ResPreTrainInfo.class);
    }

    public static void confirmTrainDog(OnResponseListener<ResConfirmFeedInfo> listener) {
        get("/api/plant/dog/train", listener, ResConfirmFeedInfo.class);
    }

    //-- friends --//
    public static void getMyFriends(OnResponseListener<ResGetMyFriends> listener) {
        get("/api/plant/friends", listener, ResGetMyFriends.class);
    }

    /**
     * Enemies reuse ResGetMyFriends, the same response type as getMyFriends; only the path
     * differs.
     */
    public static void getMyEnemy(OnResponseListener<ResGetMyFriends> listener) {
        get("/api/plant/enemies", listener, ResGetMyFriends.class);
    }

    public static void getNearbyFriends(OnResponseListener<ResGetNearbyFriends> listener) {
        get("/api/plant/nearby", listener, ResGetNearbyFriends.class);
    }

    /**
     * friendId is encoded and sent as the only extra pair.
     */
    public static void requestFriendInfo(String friendId, OnResponseListener<ResGetFriendInfo> listener) {
        get("/api/plant/friendInfo", listener, ResGetFriendInfo.class, "friendId", friendId);
    }

    /**
     * eventType goes out as decimal text after friendId; the pairs appear in the order the extra
     * arguments are given.
     */
    public static void requestDoFriendEvent(String friendId, int eventType, OnResponseListener<ResDoFriendEvent> listener) {
        get("/api/plant/friendEvent", listener, ResDoFriendEvent.class, "friendId", friendId, "eventType", String.valueOf(eventType));
    }

    public static void requestStealEnergy(String friendId, OnResponseListener<ResStealEnergy> listener) {
        get("/api/plant/stealEnergy", listener, ResStealEnergy.class, "friendId", friendId);
    }

    /**
     * text goes through encode like every extra value, so a message with spaces or non-ASCII
     * characters is sent escaped; a null text is sent as "null".
     */
    public static void requestSayHello(String friendId, String text, OnResponseListener<ResSayHello> listener) {
        get("/api/plant/sayHello", listener, ResSayHello.class, "friendId", friendId, "text", text);
    }

    //-- boxes and ads --//
    public static void preLoadBoxInfo(OnResponseListener<PreloadBoxListBean> listener) {
        get("/api/plant/boxList", new ReqPreloadBox(), listener, PreloadBoxListBean.class);
    }

    /**
     * vv is sent as decimal text after boxId; for example, boxId "3" with vv 2 adds
     * "&boxId=3&vv=2".
     */
    public static void requestOpenBox(String boxId, int vv, OnResponseListener<ResOpenBox> listener) {
        get("/api/plant/openBox", listener, ResOpenBox.class, "boxId", boxId, "vv", String.valueOf(vv));
    }

    /**
     * The ad calls use paths under /api/growth, not /api/plant, even though they sit with the box
     * calls.
     */
    public static void requestAdPullUrl(String position, OnResponseListener<ResAdPullUrl> listener) {
        get("/api/growth/adUrl", listener, ResAdPullUrl.class, "position", position);
    }

    /**
     * source and adId are encoded separately and appended in that order.
     */
    public static void requestAdPollingStatus(String source, String adId, OnResponseListener<ResAdPollingStatus> listener) {
        get("/api/growth/adStatus", listener, ResAdPollingStatus.class, "source", source, "adId", adId);
    }
}
