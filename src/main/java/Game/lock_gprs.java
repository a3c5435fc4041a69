/*
 * Holds the game behind an unlock code before passing control to MainMidlet.startApp. Status is
 * kept in record stores: rms_isUnlock holds "true", "Connect" or "NotConnect", and rms_lockCode
 * holds a lock code derived from the clock by convertCode. startApp reads the status and then
 * starts the game, shows the code entry form, or shows a welcome form offering to connect.
 * commandAction checks an entered code with checkUnlockCode or starts a Game.connect request, and
 * proccessMsg turns a reply text into a stored status and a screen.
 */
package Game;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends MainMidlet implements CommandListener {
	public static Display m_display;
	private Form fmMain;
	
	private Command cmdExit,cmdUnlock,cmdConnect;
	private TextField tfUnlockKey;
	
	private final static String CONST_LOCKID = "000";
        private final static String CONST_APPNAME = "Pompaci";
	private final static String CONST_SERVICE_NUMBER = "0000";
        private static String lockCode;
        private static String generatedLockCode;
	private static String unlockCode;
	private static String rms_isUnlock = "rms_isUnlock";
	private static String rms_lockCode = "rms_lockCode";
        /**
         * The store last opened by openRecStore; every read or write needs an open before it.
         */
        private RecordStore rs;
        /**
         * Once true, commandAction ignores every command.
         */
        private boolean unlock = false;
        private int digit;
        
	public void resetApplication(){
		
		try{
			openRecStore(rms_isUnlock);
			writeRecord("false");
		}catch(Exception e){
			
		}
		
	}
	
	private void initScreen(){

		m_display = Display.getDisplay(this);
		fmMain = new Form(" EGLENCE DUNYASI ");
		cmdExit = new Command("CIKIS",Command.EXIT,0);
		fmMain.addCommand(cmdExit);
		fmMain.setCommandListener(this);
		m_display.setCurrent(fmMain);

	}

        private String convertCode(String pCode)
        {

            String k = "";
            try
            {
                // The last three characters form the suffix. Input shorter than 3 throws inside
                // the try, and "" is returned.
                int i = pCode.length() - 3;
                String prefix = pCode.substring(0, i);
                String suffix = pCode.substring(i);
                
                int a = 0,b = 0,c = 0;
                c = Integer.parseInt(suffix.substring(suffix.length() - 1));
                b = Integer.parseInt(suffix.substring(suffix.length() - 2, suffix.length() - 1));
                a = Integer.parseInt(suffix.substring(suffix.length() - 3, suffix.length() - 2));
                
                // Only prefix lengths 1 to 3 are handled. Any other length leaves k empty, the
                // substring below then throws, and "" is returned.
                if (prefix.length() == 1)
                {
                    k += c;
                    k += (Integer.parseInt(prefix) + c) % 10;
                    k += suffix;
                }
                else if (prefix.length() == 2)
                {
                    k += c;
                    k += (Integer.parseInt(prefix.substring(0, 1)) + b) % 10;
                    k += (Integer.parseInt(prefix.substring(1)) + c) % 10;
                    k += suffix;
                }
                else if (prefix.length() == 3)
                {
                    k += c;
                    k += (Integer.parseInt(prefix.substring(0, 1)) + a) % 10;
                    k += (Integer.parseInt(prefix.substring(1, 2)) + b) % 10;
                    k += (Integer.parseInt(prefix.substring(2)) + c) % 10;
                    k += suffix;
                }
                // Example: "000457" gives a=4, b=5, c=7 and k "7457457". Dropping the last digit
                // leaves "745745", whose digits sum to 32, so the result is "7457452".
                k = k.substring(0, k.length() - 1);
                // last digit is a checksum of all preceding digits
                int sum = 0;
                for (int j = 0; j < k.length(); j++)
                {
                    sum += Integer.parseInt("" + k.charAt(j));
                }
                return k + (sum % 10);
            }
            catch (Exception ex)
            {
            }
            return k;
        }

	/**
	 * a becomes 10 to the power of the lock code's length. The code is accepted only when its
	 * parsed value equals (lockCode*10421 + 1) mod a. Non-numeric or empty input gives false.
	 */
	private boolean checkUnlockCode(String code){
		
            int i = 0;
            try
            {
                i = Integer.parseInt(code);
                String b = lockCode;
                int a = 1;
                for (int c = 0; c < b.length(); ++c)
                {
                    a *= 10;
                }
                
                if ((Long.parseLong(b) * 10421 + 1) % a == i)
                {
                    return true;
                }
                return false;
                
            }
            catch (Exception ex)
            {
                return false;
            }
	}
	
        private void proccess() {
            try {
                openRecStore(rms_isUnlock);
                String s = readRecord();
                // Any status other than "true" shows the form. "Connect" is only written by
                // proccessMsg on a "false" reply.
                if (s.equals("true")) {
                    unlock = true;
                    super.startApp();
                } else {
                    initScreen();
                    openRecStore(rms_lockCode);
                    lockCode = readRecord();

                    // A stored code with the Connect status goes straight to code entry. Otherwise
                    // a new code is generated and stored, replacing the previous one.
                    if (s.equals("Connect") && lockCode.length() > 0) {
                        buildScreen(false);
                    } else {
                        try {
                            openRecStore(rms_isUnlock);
                            writeRecord("NotConnect");
                        } catch (Exception ex) {
                        }
                        // For example, a clock ending in 457 gives "000457", which becomes
                        // "7457452".
                        lockCode = convertCode(CONST_LOCKID + getMilliSecond(3));
                        try {
                            openRecStore(rms_lockCode);
                            writeRecord(lockCode);
                        } catch (Exception ex) {
                        }
                        // Clears earlier form items before adding the welcome text.
                        while (fmMain.size() > 0) {
                            fmMain.delete(0);
                        }
                        fmMain.append(CONST_APPNAME);
                        cmdConnect = new Command("DEVAM", Command.SCREEN, 1);
                        fmMain.append("Hosgeldiniz.");
                        fmMain.append("\nOyununuz, Kavsoft Eglence Dunyasi Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                        fmMain.append("\nDetayli bilgi: www.eglencedunyasi.example");
                        fmMain.addCommand(cmdExit);
                        fmMain.addCommand(cmdConnect);
                    }
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

        }
	
        /**
         * Returns the last length digits of the current time in milliseconds; a value ending in
         * 1234567 with length 3 gives "567".
         */
        private String getMilliSecond(int length) {
            String k = "";
            k = Long.toString(new Date().getTime());
            return k.substring(k.length() - length);
        }
        private void buildConnectingScreen(){
		
		while(fmMain.size()>0)  fmMain.delete(0);
		fmMain.append(CONST_APPNAME);
                fmMain.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
                fmMain.append("\nLutfen bekleyin..."); 
	}
	
	/**
	 * All commands are removed before new ones are added, so they are not listed twice. The flag
	 * only changes the message and the label of the unlock command.
	 */
	private void buildScreen(boolean pErrorUnlockKey){
		
		while(fmMain.size()>0)  fmMain.delete(0);
		try {fmMain.removeCommand(cmdUnlock);}catch(Exception e){};
		try {fmMain.removeCommand(cmdConnect);}catch(Exception e){};
		try {fmMain.removeCommand(cmdExit);}catch(Exception e){}

                if(pErrorUnlockKey){
                   fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n"); 
                   cmdUnlock = new Command("Tekrar dene",Command.SCREEN,0);
                }else{
                   fmMain.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
                   cmdUnlock = new Command("Devam",Command.SCREEN,0);
                }                
		// Numeric input of up to 10 characters.
		tfUnlockKey = new TextField("Sifre : ","",10, TextField.NUMERIC); 
		fmMain.append(tfUnlockKey);
		cmdConnect = new Command("Yeni sifre al",Command.SCREEN,1);
		cmdExit = new Command("CIKIS",Command.SCREEN,2);
		fmMain.addCommand(cmdUnlock);
		fmMain.addCommand(cmdConnect);
		fmMain.addCommand(cmdExit);
	}
	
	private void buildScreenFinal(){
		
		while(fmMain.size()>0)  fmMain.delete(0);
		try {fmMain.removeCommand(cmdUnlock);}catch(Exception e){};
		try {fmMain.removeCommand(cmdConnect);}catch(Exception e){};
		try {fmMain.removeCommand(cmdExit);}catch(Exception e){}
                fmMain.append("Oyununuzun kurulum islemi basariyla tamamlandi. Baslamak icin lutfen bu sayfadan cikip uygulamayi tekrar baslatin.");
		cmdExit = new Command("CIKIS",Command.SCREEN,2);
		fmMain.addCommand(cmdExit);
	}
	
	/**
	 * "true" stores the unlocked status and asks for a restart. "false" stores Connect, so the
	 * next launch goes to code entry. Any other text stores NotConnect and shows the error screen.
	 */
	public void proccessMsg(String pMsg){
		
		if(pMsg.equals("true")){
			try{
				openRecStore(rms_isUnlock);
				writeRecord("true");
			}catch(Exception e){}
			
                        try{
                                buildScreenFinal();
                        }catch(Exception e){}
		}else if(pMsg.equals("false")){
			try{
				openRecStore(rms_isUnlock);
				writeRecord("Connect");
			}catch(Exception e){}
                        buildScreen(false);
		}else{
			try{
				openRecStore(rms_isUnlock);
				writeRecord("NotConnect");
			}catch(Exception e){}
			errorScreen();
		}
	}
	 	 
	public void startApp(){
		
		proccess();
		
	}
	
	public void pauseApp(){
		
		try {
			super.pauseApp();
		}catch(Exception e){}	
		
	}
	
	public void destroyApp(boolean unconditional){
		
		try {
			super.destroyApp(unconditional);
		}catch(Exception e){}
		
	}
	
	public void exitMidlet(){
		
		destroyApp(true);
		notifyDestroyed();
		
	}
	
	public void commandAction(Command c, Displayable d) {
		
            if(unlock)
                return;
            if(c == cmdExit){
                exitMidlet();
            }else if(c == cmdUnlock){
                unlockCode = tfUnlockKey.getString();
                if(checkUnlockCode(unlockCode)){
                        try{
                                // The unlocked status is stored before the game starts, so later
                                // launches skip this gate in proccess.
                                openRecStore(rms_isUnlock);
                                writeRecord("true");
                        }catch(Exception e){}
                        unlock = true;
                        try{
                                super.startApp();
                        }catch(Exception e){}
                }else{
                        buildScreen(true);
                }
            }else if(c == cmdConnect){
                // The stored lock code is passed to Game.connect after the waiting screen is
                // shown.
                buildConnectingScreen();
                new Game.connect(this, lockCode);
            }
		
		
	}
	
	public void errorScreen(){
		
		while(fmMain.size()>0)  fmMain.delete(0);
                fmMain.append(CONST_APPNAME);
                fmMain.append("\nBaglanti Hatasi!\n");
                fmMain.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");              
                try{
                        fmMain.removeCommand(cmdConnect);
                }catch(Exception e){};
                // The retry command reuses the cmdConnect reference, so commandAction still treats
                // it as a connect request.
                cmdConnect = new Command("Tekrar dene",Command.SCREEN,1);
		fmMain.addCommand(cmdConnect);
	}
	
	 private void openRecStore(String pRecordName) {
	        try {
	            // Creates the store if it is missing. A failure is ignored, and rs keeps the store
	            // it held before.
	            rs = RecordStore.openRecordStore(pRecordName, true);
	        }catch(Exception e) {}
	 }
	    
	 private boolean writeRecord(String s) throws Exception
	 {
	     boolean success = true;
	     byte[] rec = s.getBytes();

	     // Record 1 is overwritten in place, or added if the store is empty. The store is then
	     // closed, so each write needs its own open.
	     if (rs.getNumRecords() > 0) rs.setRecord(1, rec, 0, rec.length);
	     else rs.addRecord(rec, 0, rec.length);
	        closeRecords();
	     return success;
	  }

	    private String readRecord() throws Exception
	    {
	        String data = "";
	        // Every record is read into this buffer, so each must fit in 100 bytes.
	        byte[] buff = new byte[100];
	        int len = 0;
	        if (rs.getNumRecords() > 0) {
	        	for(int i=1;i<=rs.getNumRecords();i++){
	        		len = rs.getRecord(i,buff,0);
	        		data += new String(buff, 0, len);
	        	}
				return data;
	        } else {
	            closeRecords();
	            return data;
	        }
	    }
	    
	    private void closeRecords()
	    {
	        try {
	            rs.closeRecordStore();
	        } catch (Exception e) {}
	    }

}
