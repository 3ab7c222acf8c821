// Stand-in for the Youku OTT player SDK's player facade com.youku.player.b (the short name is the
// one the project's files use; the SDK and its decoder are not here). A plain stand-in: it keeps
// what it is given, plays nothing, and reports position, duration and definitions as empty.
package com.youku.player;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.listener.OnVideoInfoListener;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final Context context;
    private YoukuScreenView screenView;
    private PlayerMonitor monitor;
    private OnVideoInfoListener videoInfoListener;
    private VideoAuthInfo authInfo;
    private PlayItemBuilder playItem;
    private PlayerType playerType;
    private int definition = -1;
    private int scaleMode;

    public b(Context context) {
        this.context = context;
    }

    /** Initialises the SDK (the project's own OTTPlayer.init does the work). */
    public static void a(Application application, OTTPlayerConfig config, boolean thirdParty, OTTPlayer.InitListener listener) {
        OTTPlayer.init(application, config, thirdParty, listener);
    }

    public void a(YoukuScreenView screenView) {
        this.screenView = screenView;
    }

    public void a(PlayerType type) {
        this.playerType = type;
    }

    public void a(PlayerMonitor monitor) {
        this.monitor = monitor;
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void setOnVideoInfoListener(OnVideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    public void a(VideoAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void a(String accountId, String signKey) {
    }

    public void a(PlayItemBuilder builder) {
        this.playItem = builder;
    }

    public void a(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void a(ViewGroup container, int width, int height) {
    }

    /** The default definition. */
    public void e(int definition) {
        this.definition = definition;
    }

    /** Changes the definition. */
    public void b(int definition) {
        this.definition = definition;
    }

    /** Seeks; nothing plays, so nothing moves. */
    public void c(int position) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void l() {
    }

    public int h() {
        return 0;
    }

    public int i() {
        return 0;
    }

    public int j() {
        return definition;
    }

    public List<Integer> k() {
        return new ArrayList<Integer>();
    }
}
