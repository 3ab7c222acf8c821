package tv.fun.orange.media.xiri;

/**
 * The voice scene of a screen, registered while the screen is in front.
 */
public interface IXiriScene {
    void register();

    void unregister();
}
