/*
 * Film item that stores its start-item flag in its own field by overriding both accessors.
 */
package tv.fun.orange.bean;

public class YoukuFilmItem extends AnchorMovieListBean.MovieItemList.ActorFilms.SingleFilm {
    private boolean isStartItem;

    @Override
    public boolean isStartItem() {
        return isStartItem;
    }

    @Override
    public void setStartItem(boolean startItem) {
        isStartItem = startItem;
    }
}
