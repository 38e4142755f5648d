/*
 * When the camera surface is lost after a photo is taken but before it is uploaded, steps back to
 * capturing, so a new photo is needed.
 */
package com.dalnezo.makefont.applysign.presenter;

import com.dalnezo.makefont.commview.camera.SurfaceListenerAdapter;

class SurfaceListener extends SurfaceListenerAdapter {
    final FontSaleAgreementPresenter presenter;

    SurfaceListener(FontSaleAgreementPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void surfaceDestroyed() {
        if (presenter.getStep() == 2) {
            presenter.setStep(1);
        }
    }
}
