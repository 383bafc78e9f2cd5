package com.obteria.media;

import android.app.Application;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadElementImpl implements Runnable, DownloadElement {

    final  int   retryDelayMs                   = 20;                               // Milliseconds for thread to sleep between retries
	final  int   timeoutMs                      = 10000;                            // 10 second timeout when waiting for network
	final  int   maxRetries                     = 3;                                // Number of retries on download errors before failing
	String		 baseDirectory			   = null;						// Local file system base directory
    String       tempFilePath			   = null;							// Full path to local temp file system file
	String		 filePath			      = null;							// Full path to local file system file
    String       fileName				   = null;							// File name only without path
	String	     baseFileName			   = null;							// Base file name
	String		 url					      = null;							// Full URL to download file from
    String       threadName              = null;
	String		 cookie					 = null;							// Cookies
	String		 baseUrl			      = null;							// Base URL
    String       tag					= "DownloadElement";
	long         bytesDownloaded				= 0;								// Total number of bytes downloaded
	long		requiredBitrate		   = 0;                                 // Desired download bitrate
	int			 bytesRead			         = 0;
	long         contentLength       	    = 0;                                // Number of bytes in HTTP content
	int			 state                      = 0;
    int			 bufferSize				= 100000;						// Amount of data to receive per read cycle
    int          retryCount              = 0;
	int	         statusCode             = 200;
    int          errorCode              = 0;
    boolean      allowCellularDownload  = true;
	NetworkOperator        networkOperator     = null;
	Application  application			= null;
	DownloadThreadNotification notification	= null;
	Thread thread = null; 
	HttpURLConnection connection = null;
	ActiveCloakUrlType urlType = null;
	FileOutputStream outputStream = null;
	InputStream inputStream = null;
	byte []		buffer					   = null;
	
	
	private boolean hasEnoughSpace(long contentLength, String baseDirectory) {
        StatFs stat = new StatFs(baseDirectory);
        // Content must be strictly smaller than free space, e.g. 4096-byte blocks times 1000
        // available blocks allows fewer than 4096000 bytes.
        if (stat == null || contentLength < (long) stat.getBlockSize() * stat.getAvailableBlocks())
        	return true;
        return false;
      }
	
	public DownloadElementImpl(String baseDirectory, boolean allowCellularDownload, DownloadNotifier notification) {
		this.baseDirectory = baseDirectory;
		
		this.allowCellularDownload = allowCellularDownload;
		networkOperator = new NetworkOperator();
		// Holds up to bufferSize (100000) bytes per read; the array is 100010 bytes.
		buffer = new byte[bufferSize + 10];
		
		
		try {
			synchronized (DownloadManager.QUEUE_LOCK) {
				createDirectory();
			}
		}
		catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	void createDirectory() throws Exception {
        File directory = new File(baseDirectory);
		if (!directory.exists())
			directory.mkdirs();
	}
    
	protected void setState(int state)
	{
		this.state = state;
	}
	
    protected boolean prepare(Application application, String url, ActiveCloakUrlType urlType, String fileName, String subdirectory, long requiredBitrate, String cookie, String baseUrl, String baseFileName, DownloadThreadNotification notify) throws Exception {
		this.application = application;
        this.url = url;
        
        // Appends to baseDirectory, so calling prepare twice on one element nests the subdirectory
        // twice.
        if ((subdirectory != null) && (subdirectory.length() > 0))
            this.baseDirectory += "/" + subdirectory;
        
        this.tempFilePath = this.baseDirectory + "/" + fileName + ".tmp";
        this.filePath = this.baseDirectory + "/" + fileName;
        this.fileName = fileName;
        this.baseFileName = baseFileName;
		this.urlType = urlType;
        threadName = url;
        // The thread is created here but only runs once start() is called, so prepare must come
        // first.
        thread = new Thread(this, threadName);
		this.requiredBitrate = requiredBitrate;
		this.cookie = cookie;
		this.baseUrl = baseUrl;
        this.notification = notify;
		// Directory creation and temp file removal share the manager's queue lock with other
		// elements.
		synchronized (DownloadManager.QUEUE_LOCK) {
			createDirectory();
			// Clean up old temp files 
		    File tempFile = new File(this.tempFilePath);
		    if (tempFile.exists())
		    	tempFile.delete();
       }
       return true;
    }
	
    /**
     * Pass false only when the caller already holds this object's monitor. States 2 (cancelled)
     * and 3 (completed) both count as stopped.
     */
    boolean isStopped(boolean enter_monitor) {
    	if (enter_monitor)
    	{
	    	synchronized(this) {
	    		if (state == 2 || state == 3)
	    			return true;
	    		else
	    			return false;
	    	}
    	}
    	else
    	{
    		if ((state == 2)||(state == 3))
    			return true;
    		else
    			return false;
    	}
    }
	
	boolean download(boolean retryingConnection, boolean waitForOffset) throws Exception {
		boolean result = true;

		// With no connection or a zero content length this throws, sending run() into its retry
		// and network-wait handling.
		if (!retryingConnection || connection == null || contentLength == 0)
			throw new ActiveCloakException("This is basically the case to wait for the network connection to resume");

		// Gets a buffered input stream for the connection in 
		// order to download the file a chunk at a time
		inputStream = new BufferedInputStream(connection.getInputStream());
		// Append mode keeps bytes from earlier attempts; reconnect() asks for an offset equal to
		// the temp file length, so new data continues the file.
		outputStream = new FileOutputStream(tempFilePath, true);
		// The retry counter resets once streams open, so only consecutive failures before a read
		// begins count toward maxRetries.
		retryCount = 0;
		
		// Skip bytes to get to where we left off if range requests are not allowed
		if (waitForOffset && !networkOperator.getRangeAllowedIndicator())
			skipBytes();
		
		try {
			// Sets up an input stream to fill the buffer and download the file
			while ((bytesRead = inputStream.read(buffer, 0, bufferSize)) != -1) {
				synchronized (this) {
					while (state == 1)
						wait();
					// A stop or cancel ends the read loop, closing the temp file without renaming
					// it, so a partial download is never given the final name.
					if (isStopped(false))
					{
						outputStream.close();
						outputStream = null;
						return false;
					}
				}	

				// Write the buffer to the output stream ( file )
				outputStream.write(buffer, 0, bytesRead);
				bytesDownloaded += bytesRead;
			} 
		}
		catch (Exception e) {
			result = false;
			// Any read or write failure becomes an ActiveCloakException so run() retries with
			// waitForOffset set.
			throw new ActiveCloakException ("File reading error exception, message: " + e.getMessage() + "Http code: " +  connection.getResponseCode());
		}
		
		if (result)
		{
			if (outputStream != null)
			{
				outputStream.flush();
				renameTempFile();	
			}
		}
			
		return result;
	} 

	boolean waitForNetwork() {
		long sleepPeriod = 0;
	    boolean networkAvailable = false;
	    boolean result = true;
	    long timeout = 0;
		
	    // Polls every retryDelayMs (20 ms) for up to timeoutMs (10000 ms), roughly 500 checks.
	    timeout = System.currentTimeMillis() + timeoutMs;
		while (true)
		{	
			networkAvailable = networkOperator.isNetworkAvailable(application);
			if (networkAvailable == true)
				break;
			
	        // cancelled immediately if requested
	        if (isStopped(true))
	        	break;
	        
			// Check for timeout
			sleepPeriod = System.currentTimeMillis();
			if (sleepPeriod > timeout)
				break;
			
			// Wait for a while to give network a chance to do it's thing
			try {
				Thread.sleep(retryDelayMs);
				} catch(Exception e) {}
		}
	    
	    // if we're still not available then we wait for user to resume unless
	    // it was stopped. In that case just return and cleanup will happen
	    if (networkAvailable == false)
	    {
	    	// After timing out, the thread blocks in waitForResume() until a user action changes
	    	// the state.
	    	if (!isStopped(true))
	    	{
	    		waitForResume();
	    	}
	    }
	    else
	    	result = true;
		return result;		
	}
	
	/**
	 * Runs once when the thread exits; state becomes 3 and the listener is notified, then fields
	 * are nulled so the element cannot be reused.
	 */
	void cleanup()
	{
		// Status 202 is reported for a stopped or cancelled element, overriding any earlier
		// status.
		if (isStopped(true))
			statusCode = 202;
		
		// Clean up remaining resources and shutdown
        outputStream = null;
        inputStream = null;
        bytesRead = 0;
		contentLength = 0;
        bytesDownloaded = 0;
		
        state = 3;
		baseDirectory = null;
        tempFilePath = null;
		networkOperator = null;
		buffer = null;
		thread = null;
		
        // Dispatch status message
        notification.dispatchNotification(url, statusCode, errorCode, baseUrl, baseFileName, urlType);
        notification = null;
	}
    
	@Override
	public void cancel() {
		synchronized(this) {
			// Update state
			state = 2;
			notify();
		}
    }
    
    /**
     * Sets the paused state, reports status 105 with the current error code, then blocks until
     * another thread changes the state; the error code is cleared afterwards.
     */
    void waitForResume() {
		synchronized (this) {
			state = 1;
			notification.dispatchNotification(url, 105, errorCode, baseUrl, baseFileName, urlType);
            while (state == 1) {
				try {
	        		wait();
	        	} catch(Exception e) {e.printStackTrace();}
			}
        }
        errorCode = 0;
    }
	
	boolean reconnect() throws Exception {
		File tempFile = new File(tempFilePath);
		// Progress restarts from what is on disk, so skipBytes() and the range offset agree.
		bytesDownloaded = tempFile.length();
		connection = networkOperator.getHttpConnectionForDownload(url, tempFile.length());
		return true;
	}
    
    boolean skipBytes() throws Exception {
		long skipped = 0;
		long skipsize = 0;
		
		while (true)
		{
			// InputStream.skip may skip fewer bytes than asked, so the loop repeats until the
			// total reaches bytesDownloaded or a skip makes no progress.
			skipsize = bytesDownloaded - skipped;
			
            // return immediately if file is downloaded
            if (skipsize <= 0)
                return false;

			skipsize = inputStream.skip(skipsize);
			skipped += skipsize;

			
			// if skipping is successful then we return
			if (skipped >= bytesDownloaded)
				return false;
			
			// if skipping fails then we simple return
			if (skipsize <= 0) {
				return false;
			}
			
		}
	}
    
    void renameTempFile() {
        // Rename the temp file to the proper file name		
		File dest = new File(filePath);
		File src = new File(tempFilePath);
		if (src.exists())
			src.renameTo(dest);
    }
    
	@Override
	public String getBaseFileName() {
		return baseFileName;
	}
	
	@Override
	public String getBaseUrl() {
		return baseUrl;
	}
     
	@Override
	public int getState() {
		return state;
	}
    
	@Override
	public String getURL() {
		return url;
	}
    
    @Override
    public ActiveCloakUrlType getUrlType() {
    	return urlType;
    }

	/**
	 * No notify is needed because waiting threads only wake to leave the paused state.
	 */
	@Override
	public void pause() {
		synchronized(this) {
			// Update state
			state = 1;
		}
	}
    
    @Override
    public void resume() {
		synchronized(this) {
			// Update state
			state = 0;
			notify();
		}
    }
	
	@Override
	public void run() {
        boolean waitForOffset = false;
        File f = new File(filePath);
        
		// If the file exists, then there's no work to do so just skip
        if (f.exists() && urlType == ActiveCloakUrlType.HLS
            || isStopped(true))
			cleanup();  // Exit thread, no work to do
		else 
		{
			try { 
				while (true)
				{
                    // break out of loop in the case the item has been cancelled
                    if (isStopped(true))
                        break;

                    try
                    {
						// pause while connected over mobile data without wifi, unless allowCellularDownload is set
						if (!allowCellularDownload &&
							networkOperator.isMobileConnected(application) &&
							!networkOperator.isWifiConnected(application)) {
							waitForResume();
							continue;
						}

						// Content length is fetched on each loop pass, before the space check.
						contentLength = networkOperator.getContentLength(url);
						// if disk does not have enough space, report the error and wait for resume
						if(!hasEnoughSpace(contentLength, baseDirectory)){
							// Error 4145 reports insufficient disk space; the loop checks again
							// after resume.
							errorCode = 4145;
							waitForResume();
							continue;
						}
						if(download(reconnect(), waitForOffset)) return;
                    }
                    catch(Exception e)
                    {
                        // A lost network resets the retry count and waits for connectivity instead
                        // of using up retries.
                        if (!networkOperator.isNetworkAvailable(application)) {
                        	retryCount = 0;
                            // wait for network, exit if problem occurs
                            if (!waitForNetwork())
                            {
                                errorCode = 4102;
                                statusCode = 201;
                                break;
                            }
                        }
                        else if (retryCount < maxRetries)
                            retryCount++;
                        else
                        {
                            // there is an error in download.
                            errorCode = 4105;
                            statusCode = 201;
                            break;
                        }
                        Thread.sleep(retryDelayMs);
                        // Later attempts must skip or range past data already in the temp file.
                        waitForOffset = true;
						continue;
                    }
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally {
				// Streams are closed before cleanup() drops the references.
				try {
					// close streams
					if (outputStream != null)
					{
						outputStream.close();
						outputStream = null;
					}
					if (inputStream != null)
					{
						inputStream.close();
						inputStream = null;
					}
				}
				catch (Exception e) {}

				// cleanup before exiting
				cleanup();
			}
		} 
	}
    
    public void start()
    {
		thread.start();
    }

	@Override
	public void stop() {
		synchronized (this) {
			// Update state
			state = 3;
			notify();
		}
		
	}
}
