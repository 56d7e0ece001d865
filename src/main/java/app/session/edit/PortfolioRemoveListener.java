/*
 * Mirrors a picture removed from the portfolio view into the draft. For a deleteStatus of zero or
 * less, the first draft photo whose photo string equals the uri is removed, and Photo rows whose
 * PhotoId equals deleteStatus are deleted through an ActiveAndroid query.
 */
package app.session.edit;

import com.activeandroid.query.Delete;

import ru.dalvetix.model.Photo;
import ru.dalvetix.view.PortfolioView;

public final class PortfolioRemoveListener implements PortfolioView.RemoveFromPortfolioListener {
    public final PortfolioSection section;

    public PortfolioRemoveListener(PortfolioSection portfolioSection) {
        section = portfolioSection;
    }

    @Override
    public final void onPictureRemoved(int deleteStatus, String uri) {
        if (deleteStatus > 0)
            return;
        for (int i = 0; i < section.getSession().photos.size(); i++) {
            if (section.getSession().photos.get(i).photo.equals(uri)) {
                section.getSession().photos.remove(i);
                new Delete().from(Photo.class).where("PhotoId=?", deleteStatus).execute();
                break;
            }
        }
    }
}
