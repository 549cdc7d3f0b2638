/*
 * Closes the banner for the loader's ad param when the close image inside the banner layout is
 * tapped.
 */
package ad.gdt.agent;

import android.view.View;

class BannerCloseClickListener implements View.OnClickListener {
    final BannerLoadListener loader;

    BannerCloseClickListener(BannerLoadListener loader) {
        this.loader = loader;
    }

    public void onClick(View view) {
        loader.agent.closeBanner(loader.param);
    }
}
