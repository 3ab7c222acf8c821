/*
 * Subclass of VipBuyActivity whose buy-content setup step does nothing.
 */
package tv.fun.orange.mediavip.pay.ui.activities;

public class PackageBuyActivity extends VipBuyActivity {

	@Override
	protected void initBuyContent() {
	}
}
