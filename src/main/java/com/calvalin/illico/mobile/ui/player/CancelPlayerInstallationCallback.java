package com.calvalin.illico.mobile.ui.player;

/**
 * Notified when the user cancels the player installation.
 */
public abstract class CancelPlayerInstallationCallback {

    /**
     * Appelé lorsque l'utilisateur a annulé l'installation du player
     */
    public abstract void onCancel();

}
