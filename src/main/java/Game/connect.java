package Game;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class connect implements Runnable {
	private lock_gprs midlet;
	private String lockCode;

	public connect(lock_gprs pMidlet, String pLockCode){
		midlet = pMidlet;
		lockCode = pLockCode;
		// The request runs on its own thread, so the caller is not held up by the network.
		new Thread(this).start();
	}

	// Asks the licence server, whose address is the Licence-Server attribute, about the lock code
	// and hands its answer to the lock. A failed request hands on "error".
	public void run(){
		String answer = "error";
		HttpConnection hc = null;
		InputStream in = null;
		try{
			hc = (HttpConnection) Connector.open(midlet.getAppProperty("Licence-Server") + "?kod=" + lockCode);
			if(hc.getResponseCode() == HttpConnection.HTTP_OK){
				in = hc.openInputStream();
				StringBuffer sb = new StringBuffer();
				int c;
				while((c = in.read()) != -1) sb.append((char) c);
				answer = sb.toString().trim();
			}
		}catch(Exception e){
		}
		// in or hc is still null when opening failed; the exceptions from these closes are
		// swallowed.
		try{ in.close(); }catch(Exception e){}
		try{ hc.close(); }catch(Exception e){}
		midlet.proccessMsg(answer);
	}
}
