package tv.fun.orange.ui.bestvPage;

import tv.fun.orange.ui.detail.common.CommonPlayActivity;

/**
 * Detail page of a Bestv title ("mplay_bestv"), opened by its id ("intent_id"); it is the common
 * detail page, which shows the Bestv description dialog for such titles.
 */
public class BestvDetailPageActivity extends CommonPlayActivity {
}
