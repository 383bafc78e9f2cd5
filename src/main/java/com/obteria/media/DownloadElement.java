/*
 * Defines a downloadable item: its URLs, base file name and URL type, plus an int state, with four
 * STATE constants declared for it. The pause, resume, cancel and stop methods control the item.
 */
package com.obteria.media;

public abstract interface DownloadElement
{
  public static final int STATE_RUN = 0;
  
  public static final int STATE_PAUSE = 1;
  
  public static final int STATE_CANCEL = 2;
  
  public static final int STATE_STOP = 3;
  
  public abstract String getBaseUrl();
  
  public abstract String getURL();
  
  public abstract String getBaseFileName();
  
  public abstract ActiveCloakUrlType getUrlType();
  
  public abstract int getState();
  
  public abstract void pause();
  
  public abstract void resume();
  
  public abstract void cancel();
  
  public abstract void stop();
}
