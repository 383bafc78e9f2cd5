/*
 * Answers the agent's URL-request callback by sending the ticket bytes as the body of an HTTP POST
 * and handing the response body back to the same agent through processUrlResponse. The constructor
 * fixes two things: an optional URL that replaces the one given to each request, and a session id
 * and ticket pair that is appended to the URL when both values are usable. Each sendUrlRequest
 * call builds a new client and copies the header block onto the request. It then reads the whole
 * body, logs it when the status is an error, reports the bytes (or null after an I/O failure) and
 * returns true.
 */
package com.calvalin.illico.mobile.ui.activity.videoplayer;

import android.content.Context;
import android.util.Log;

import com.obteria.media.ActiveCloakAgent;
import com.obteria.media.ActiveCloakException;
import com.obteria.media.ActiveCloakSendUrlRequestListener;
import com.obteria.media.ActiveCloakSendUrlRequestReason;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class ACMS_SendUrlRequestListener implements ActiveCloakSendUrlRequestListener 
{
	private static final String TAG = ACMS_SendUrlRequestListener.class.getSimpleName();
	
  String licenseOverrideUrl = null;
  ActiveCloakAgent agent = null;
  Context context = null;

  String mDrmSessionId = null;
  String mDrmTicket = null;  
  
  public ACMS_SendUrlRequestListener(String licenseUrlInput, 
		  ActiveCloakAgent agentInput, 
		  Context contextInput, 
		  String drmSessionId, 
		  String drmTicket)
  {
	  this.licenseOverrideUrl = licenseUrlInput;
	  this.agent = agentInput;
	  this.context = contextInput;
	   
	  // Both values must be non-null and not the literal "0"; otherwise both fields stay null and
	  // sendUrlRequest adds no query parameters.
	  if(drmSessionId != null && !drmSessionId.equals("0") && drmTicket != null && !drmTicket.equals("0"))
	  {
		  mDrmSessionId = drmSessionId;
		  mDrmTicket = drmTicket;
	  }
  }

  @Override
  public boolean sendUrlRequest(ActiveCloakSendUrlRequestReason reason, String headers, String url, byte[] ticket) throws ActiveCloakException 
  {
	  Log.d(TAG,"sendUrlRequest called");
      byte[] urlResponse = null;
      HttpEntity entity = null;
      InputStream is = null;
      HttpResponse httpResponse = null;
      ByteArrayBuffer baf = null;
      StatusLine statusLine = null;
      boolean errorState = false;
      StringBuilder errorResponse = new StringBuilder();

      // A non-null override replaces the requested URL completely, before the session parameters
      // are added.
      if(licenseOverrideUrl!=null)
    	  url = licenseOverrideUrl;
      
      if(mDrmSessionId != null && mDrmTicket != null)
      {
          // Parameters are joined with "&", so the URL is expected to carry a query already; a URL
          // ending in "?a=1" gains "&SessionId=7&Ticket=t".
          url = url +"&SessionId="+mDrmSessionId+"&Ticket="+mDrmTicket; 
      }
      
      try
      {
          HttpPost post = new HttpPost(url);
          // Turning CR into LF lets CRLF, CR-only and LF blocks all split on LF; "A: 1\r\nB: 2"
          // gives "A: 1", "", "B: 2", and the empty piece is skipped below.
          String[] headerLines = headers.replace("\r", "\n").split("\n");
          for (String headerLine : headerLines)
          {
              if (headerLine.length() > 0 &&
                  headerLine.contains(":"))
              {
                  // A limit of 2 splits at the first colon only, so "X-Time: 10:30" yields the
                  // name "X-Time" and the value "10:30".
                  String[] headerLineSegments = headerLine.split(":", 2);
                  if (headerLineSegments.length == 2)
                      post.addHeader(headerLineSegments[0].trim(), headerLineSegments[1].trim());
              }
          }
          ByteArrayEntity be = new ByteArrayEntity(ticket);
          be.setContentType("application/octet-stream");
          post.setEntity(be);
          HttpClient httpClient = new DefaultHttpClient();
          httpResponse = httpClient.execute(post);
          entity = httpResponse.getEntity();

          statusLine = httpResponse.getStatusLine();
          // Statuses 400 to 599 only add logging; the body is still read and passed to the agent
          // as on success.
          if (statusLine.getStatusCode() >= 400 &&
              statusLine.getStatusCode() < 600)
          {
              errorState = true;
          }
          if (errorState)
          {
        	  errorResponse.append("Received Http Status Code: ");
        	  errorResponse.append(statusLine.getStatusCode());
        	  errorResponse.append("\nFull Http Response: \n");
          }
          if (entity != null)
          {
              is = entity.getContent();
              baf = new ByteArrayBuffer(50);
              int current = 0;
              // Bytes are read one at a time; for the log, each byte is cast straight to a char.
              while ((current = is.read()) != -1)
              {
                  baf.append((byte) current);
                  if (errorState == true)
                      errorResponse.append((char)current);
              }
              if (errorState == true)
            	  Log.d(TAG,"errorState :"+errorResponse.toString());
              urlResponse = baf.toByteArray();
              baf.toString();

          }
      }
      catch (IOException ioe)
      {
          // An I/O failure is not rethrown; the agent receives null instead.
          urlResponse = null;
      } // end general try/catch...


      agent.processUrlResponse(urlResponse);
      return true;        
  }
}
