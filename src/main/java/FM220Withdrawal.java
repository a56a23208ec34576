/*
 * A Swing applet that uses the fingerprint SDK wrapper to register a member's fingerprint template
 * with a server and to check a live finger against it later. init reads the host:port and session
 * parameters, builds the form, and wires the Register and Validate buttons. Register runs
 * Enroll_SampleCode, which captures scans through Snap until the SDK accepts a template, saves it
 * to Enroll.dat in a temp folder and uploads it. Validate runs Match_SmapleCode, which downloads
 * the stored template, captures one scan, scores the pair and reports S or F back to the server.
 * All of these methods read and update the same static labels, text field and choices.
 */
import com.cynovia.fm220sdk.FM220SDKWrapper;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The widgets are static, so every instance of the applet in the same JVM shares them, and the
 * static capture methods can update them without an instance.
 */
public class FM220Withdrawal extends JApplet {
  /**
   * Replaced by each call to Snap with the image built from that capture's raw gray data.
   */
  private static Image image2;
  private static JLabel label = new JLabel();
  /**
   * Shows the overall outcome of a registration or verification.
   */
  private static JLabel status = new JLabel("Acme Fingerprint Demo\n");
  /**
   * Shows finger position hints and the result of each SDK step during capture.
   */
  private static JLabel status1 = new JLabel("Finger Position Status");
  /**
   * Its text is read as the member ID and URL-encoded into the servlet queries. If the user does
   * not replace the prompt text, that prompt is sent as the ID.
   */
  private static JTextField uid = new JTextField("Enter Member ID / User ID");
  /**
   * Shows the density hint decoded from each failed capture.
   */
  private static JLabel status2 = new JLabel("Finger Density Status");
  private static JLabel status3 = new JLabel("Please select hand and finger");
  /**
   * The selected hand and finger words are added in init and sent unencoded as handVal and
   * fingVal.
   */
  private static Choice hand = new Choice();
  private static Choice finger = new Choice();
  
   String bio_mid="";
   
  /**
   * Returns 0 once FP_Capture succeeds. It returns -1 when there is no SDK or device connection,
   * when a handle cannot be created, or when an exception is thrown before any capture. If
   * FP_GetImage fails, it returns the last nonzero capture code.
   */
  private static int Snap(FM220SDKWrapper sdk, long hConnect) {
    if (sdk == null) {
      System.out.println("ERROR!! FC320SDKWrapper is not initialed");
      return -1;
    }

    if (hConnect < 0) {
      System.out.println("ERROR!! Device not connected");
      return -1;
    }

    // Handles start at 0 so the finally block destroys only the handles that were actually created
    // (greater than 0).
    long hFPImage = 0;
    long hFPCapture = 0;
    int result = -1;

    status1.setText("\nPlease put your finger on the reader...");

    try {
      if ((hFPCapture = sdk.FP_CreateCaptureHandle(hConnect)) < 0) {
        status1.setText("ERROR!! FP_CreateSnapHandle() failed!!");
        return -1;
      }

      if ((hFPImage = sdk.FP_CreateImageHandle(hConnect, (byte) FM220SDKWrapper.GRAY_IMAGE, FM220SDKWrapper.LARGE)) < 0) {
        status1.setText("ERROR!! FP_CreateImageHandle() failed!!");
        // The capture handle is destroyed and zeroed here so the finally block does not destroy it
        // a second time.
        sdk.FP_DestroyCaptureHandle(hConnect, hFPCapture);
        hFPCapture = 0;
        return -1;
      }

      // Spins until FP_CheckBlank returns anything other than -1, that is, until the finger from
      // an earlier scan is lifted. There is no delay and no timeout.
      while (true) {
        int rtn = sdk.FP_CheckBlank(hConnect);

        if (rtn != -1) {
          break;
        } else {
          status1.setText("Please Remove your finger!!!");
        }
      }

      // Each nonzero result from FP_Capture is decoded twice: the bits under U_POSITION_CHECK_MASK
      // give a position hint and the bits under U_DENSITY_CHECK_MASK give a density hint. The loop
      // repeats until a capture returns 0.
      while ((result = sdk.FP_Capture(hConnect, hFPCapture)) != 0) {
        String status_str = "";
        switch (result & FM220SDKWrapper.U_POSITION_CHECK_MASK) {
          case FM220SDKWrapper.U_POSITION_OK:
            status_str = "Position is \nOK";
            break;

          case FM220SDKWrapper.U_POSITION_TOO_LOW:
            status_str = "Put your finger higher";
            break;

          case FM220SDKWrapper.U_POSITION_TOO_TOP:
            status_str = "Put your finger lower";
            break;

          case FM220SDKWrapper.U_POSITION_TOO_RIGHT:
            status_str = "Put your finger further to the left";
            break;

          case FM220SDKWrapper.U_POSITION_TOO_LOW_RIGHT:
            status_str = "Put your finger further to the upper left";
            break;

          case FM220SDKWrapper.U_POSITION_TOO_TOP_RIGHT:
            status_str = "Put your finger further to the lower left";
            break;

          case FM220SDKWrapper.U_POSITION_TOO_LEFT:
            status_str = "Put your finger further to the right";
            break;

          case FM220SDKWrapper.U_POSITION_TOO_LOW_LEFT:
            status_str = "Put your finger further to the upper right";
            break;

          case FM220SDKWrapper.U_POSITION_TOO_TOP_LEFT:
            status_str = "Put your finger further to the lower right";
            break;

          // Any masked position value not listed above ends up here.
          default:
            status_str = "Make a closer contact with the reader";
        }

        String den_str = "";

        switch (result & FM220SDKWrapper.U_DENSITY_CHECK_MASK) {
          case FM220SDKWrapper.U_DENSITY_TOO_DARK:
            den_str = "\nWipe off excess moisture or put lighter";
            break;

          case FM220SDKWrapper.U_DENSITY_TOO_LIGHT:
            den_str = "\nMoisten your finger or put heavier";
            break;

          default:
            den_str = "\nPlease examine your finger";
        }

        status1.setText(status_str);
        // paintImmediately repaints the label at once. The caller runs on the Swing event thread,
        // so an ordinary repaint would not appear until the whole capture finished.
        status1.paintImmediately(status1.getVisibleRect());

        status2.setText(den_str);
        status2.paintImmediately(status2.getVisibleRect());

        // Fetch the image of the current scan.
        if ((sdk.FP_GetImage(hConnect, hFPImage)) != 0) {
          // Leaving the loop here keeps result nonzero, so the save below is skipped and that code
          // is returned.
          status1.setText("ERROR!! FP_GetImage() failed!!");
          break;
        }

      }
      short[] nWidth_Height = new short[2]; // Buffer for image width and height.
      // Get Width and Height of the captured image and keep them in variables for future use.
      int rtnImage = sdk.FP_GetImageDimension(hConnect, nWidth_Height);
      // The short values promote to int in the product. For example, a 256 by 360 image gives a
      // 92160-byte buffer, one byte per gray pixel. These steps run however the loop ended.
      int Width = nWidth_Height[0];
      int Height = nWidth_Height[1];
      // Array for storing image data
      byte[] bRawData = new byte[nWidth_Height[0]*nWidth_Height[1]];
      // Retrieve the raw data of the captured image and keep it inside the array.
      rtnImage = sdk.FP_GetImageData(hConnect, bRawData,nWidth_Height[0] , nWidth_Height[1]);
      // Generate Image
      image2 = sdk.createimage(bRawData,Width ,Height);
      // Put the captured image on the form.
      label.setIcon(new ImageIcon(image2.getScaledInstance(Width, Height, Image.SCALE_DEFAULT )));
      status1.paintImmediately(status1.getVisibleRect());

      // Only a fully successful capture is written to Snap.bmp in the store folder.
      if (result == 0) {
        sdk.FP_SaveImage(hConnect, hFPImage, 13, getStorePath("Snap.bmp"));
        status.setText("FP_Capture() OK [Snap.bmp:" + result + "]");
        status.paintImmediately(status.getVisibleRect());
      }
    } catch (Exception e) {
      // The exception is only printed, and result keeps whatever value it had when the exception
      // was thrown.
      e.printStackTrace();
    } finally {
      if (hFPCapture > 0) {
        sdk.FP_DestroyCaptureHandle(hConnect, hFPCapture);
      }
      if (hFPImage > 0) {
        sdk.FP_DestroyImageHandle(hConnect, hFPImage);
      }
    }
    return result;
  }
  /**
   * Returns the buffer only when a single read call fills exactly FP_CODE_LENGTH bytes. It returns
   * null on a shorter read or on any exception.
   */
  private static byte[] readBytesFromFile(String filePath) {
    byte[] result = null;
    try {
      FileInputStream in = new FileInputStream(filePath);

      byte[] tmpCode = new byte[FM220SDKWrapper.FP_CODE_LENGTH];
          if (in.read(tmpCode) == FM220SDKWrapper.FP_CODE_LENGTH) {
                        result = tmpCode;
        }
          
     in.close();
            } catch (Exception e) {
                e.printStackTrace();
        }

        return result;
    }
 /**
  * Same single-read rule as the path overload, but on a stream supplied by the caller. The stream
  * is closed after the read.
  */
 private static byte[] readBytesFromFile(InputStream in) {
    byte[] result = null;
    try {
      byte[] tmpCode = new byte[FM220SDKWrapper.FP_CODE_LENGTH];
          if (in.read(tmpCode) == FM220SDKWrapper.FP_CODE_LENGTH) {
                        result = tmpCode;
        }
          
     in.close();
            } catch (Exception e) {
                e.printStackTrace();
        }

        return result;
    }
    
  /**
   * Reads to end of stream in 512-byte chunks. For example, 1300 bytes arrive as 512, 512 and 276.
   * On an IOException the buffer is reset, so the caller gets an empty array rather than partial
   * data. It never returns null.
   */
  private static byte[] getData(InputStream in) {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] data = new byte[512];
    int nRead;
    try {
      while ((nRead = in.read(data, 0, data.length)) != -1) {
        buffer.write(data, 0, nRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      buffer.reset();
    }

    try {
      buffer.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return buffer.toByteArray();
  }
 

  /**
   * Overwrites any existing file. Returns 0 after writing all bytes, or -1 if any step throws.
   */
  private static int saveBytes2File(String filePath, byte[] data) {
    int result = -1;
    try {
      FileOutputStream out = new FileOutputStream(filePath);
      out.write(data);
      out.close();
      result = 0;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Connects device 0 and creates one enroll handle, then makes up to six capture attempts. Each
   * successful capture yields a template in p_code, which is passed to FP_EnrollEx. Only when
   * FP_EnrollEx returns U_CLASS_A or U_CLASS_B is fp_code saved, uploaded with the member ID, hand
   * and finger, and the loop ended.
   */
  private static int Enroll_SampleCode(String ipport) throws Exception {
    FM220SDKWrapper sdk = FM220SDKWrapper.getInstance();
    long hConnect = -1;

    if (sdk == null) {
      System.out.println("ERROR!! Failed on getting Instance of FM210SDKWrapper");
      return -1;
    }

    // Each run opens its own device connection and closes it in finally, separate from the
    // connection used in init.
    hConnect = sdk.FP_ConnectCaptureDriver(0);

    if (hConnect >= 0) {
      System.out.println("Device Connect OK");
      status1.setText("Device Connect OK");
    } else {
      System.out.println("ERROR!! Device Connect Failed");
      status1.setText("ERROR!! Device not connected2");
      return -1;
    }

    // -1 marks "not created" so the finally block destroys the handle only when creation
    // succeeded.
    long hFPEnroll = -1;
    int rtn = -1;
    int result = -1;
    // Both buffers hold FP_CODE_LENGTH bytes. p_code is overwritten by every FP_GetTemplate call.
    byte[] p_code = new byte[FM220SDKWrapper.FP_CODE_LENGTH];
    byte[] fp_code = new byte[FM220SDKWrapper.FP_CODE_LENGTH];
    String memberId;
   
    try {
      if ((hFPEnroll = sdk.FP_CreateEnrollHandle(hConnect, (byte)0x00)) < 0) {
        System.out.println("ERROR!! FP_CreateEnrollHandle() failed!");
        return -1;
      }

      // A failed capture or template step simply moves on to the next attempt. After six attempts
      // without class A or B, the loop ends and the check below reports failure.
      for (int i = 0; i < 6; i++) {
        status.setText("Enroll " + (i + 1) + " capture..");
        status.paintImmediately(status.getVisibleRect());

        rtn = Snap(sdk, hConnect);  // Capture up to 6 scans for enroll.

        if (rtn == 0) {
          status1.setText("FP_Capture() OK");

          if ((rtn = sdk.FP_GetTemplate(hConnect, p_code, 1, 0x00)) == 0) {
            status1.setText("FP_GetTemplate() OK");
            if (((rtn = sdk.FP_EnrollEx(hConnect, hFPEnroll, p_code, fp_code, 0x01)) == FM220SDKWrapper.U_CLASS_A) || (rtn == FM220SDKWrapper.U_CLASS_B)) {
              if (saveBytes2File(getStorePath("Enroll.dat"), fp_code) != 0) {
                // The throw goes to the catch, which shows failure. The enroll handle and the
                // connection are still released in finally.
                throw new IOException("Enroll.dat not written");
              }
            
              
         memberId=uid.getText();
         String handVal=hand.getSelectedItem();
         String fingVal=finger.getSelectedItem();
         System.out.println("Member Id:::"+memberId);
         System.out.println("ipport val:::"+ipport);
         System.out.println("hand val:::"+handVal+"  "+fingVal);
        
         File file=new File(getStorePath("Enroll.dat"));
         FileInputStream in=new FileInputStream(file);
         byte[] buf=new byte[in.available()];
         in.close();
         int bytesread=0;
         
         // Only the member ID needs encoding, because hand and finger are fixed plain words. For
         // example, an ID of "A 12" is sent as "A+12".
         String encodedMemID = URLEncoder.encode(memberId, "UTF-8");
         // ipport comes from the applet's msg parameter and forms the authority part of every
         // servlet URL.
         String toservlet="http://"+ipport+"/ServletToDB?mmid="+encodedMemID+"&handVal="+handVal+"&fingVal="+fingVal;
         URL servleturl=new URL(toservlet);
         URLConnection servletconnection = servleturl.openConnection();
         servletconnection.setDoInput(true);
         servletconnection.setDoOutput(true);
         servletconnection.setUseCaches (false);
         servletconnection.setDefaultUseCaches (false);
         servletconnection.setRequestProperty ("Accept-Charset","UTF-8");
         servletconnection.setRequestProperty ( "Content-Type", "text/plain; charset=utf-8");
         Path path = Paths.get(getStorePath("Enroll.dat"));

         // Upload the enrolled template to the server.
         byte[] data = Files.readAllBytes(path);
         // Calling getOutputStream on an HTTP connection with output enabled sends the request as
         // a POST whose body is the raw template.
         BufferedOutputStream bf=new BufferedOutputStream(servletconnection.getOutputStream());
         bf.write(data);
         System.out.println(bytesToHex(data));

         bf.close();
         
         
         // Opening the input stream completes the exchange, and for HTTP it throws on an error
         // status, which lands in the catch. The response body is not read.
         DataInputStream inputFromServlet=new DataInputStream(servletconnection.getInputStream());
         inputFromServlet.close();

              status.setText("Member Registration Is Successfull");
              // Stops further captures once the template is registered.
              break;
            }
          }
        }
      }

      // rtn holds the last SDK or Snap return value, so any run that never reached class A or B is
      // reported as failed here.
      if ((rtn != FM220SDKWrapper.U_CLASS_A) && (rtn != FM220SDKWrapper.U_CLASS_B)) {
        status.setText("Member Registration Is Failed");
      }
    } catch (Exception e) {
      e.printStackTrace();
      status.setText("Member Registration Is Failed");
    } finally {
      if (hFPEnroll >= 0) {
        sdk.FP_DestroyEnrollHandle(hConnect, hFPEnroll);
      }

      if ((sdk != null) && (hConnect >= 0)) {
        sdk.FP_DisconnectCaptureDriver(hConnect);
        hConnect = -1;
        System.out.println("Device DisConnect OK2");
      }
    }
    return result;
  }

  /**
   * Downloads the member's stored template with the page's session cookie and requires more than 4
   * bytes of it. It then captures one scan, builds a live template, scores the two, and reports S
   * or F to ValidationMultipleServ. It returns the score only after that report's reply was read.
   * Otherwise it returns -1.
   */
  private static long Match_SmapleCode(String ipport,String jsessionid) throws Exception {
    FM220SDKWrapper sdk = FM220SDKWrapper.getInstance();
    long hConnect = -1;

    if (sdk == null) {
      System.out.println("ERROR!! Failed on getting Instance of FM210SDKWrapper");
      return -1;
    }

    hConnect = sdk.FP_ConnectCaptureDriver(0);

    if (hConnect >= 0) {
      System.out.println("Device Connect OK");
      status1.setText("Device Connect OK");
    } else {
      System.out.println("ERROR!! Device Connect Failed");
      status1.setText("ERROR!! Device not connected3");
      return -1;
    }

    // The preallocated array is replaced by whatever getData returns, so its length is the
    // response length, not necessarily FP_CODE_LENGTH.
    byte[] fp_code = new byte[FM220SDKWrapper.FP_CODE_LENGTH];
    byte[] p_code = new byte[FM220SDKWrapper.FP_CODE_LENGTH];
    long result = -1;
    int rtn = -1;;
    long score = 0;
     String memberId="";
      String val_res="";
      String ErrStr="";

    try {
       memberId=uid.getText();
          System.out.println("Member Id:::" + memberId);
          String handVal = hand.getSelectedItem();
          String fingVal = finger.getSelectedItem();
          System.out.println("Member Id:::"+memberId);
          String encodedMemID = URLEncoder.encode(memberId, "UTF-8");
          System.out.println("encodedMemID value:"+encodedMemID);
     
         System.out.println("hand val:::"+handVal+"  "+fingVal+"value of jsessoin id:"+"***");
         String toservlet="http://"+ipport+"/PostBlobFromDB?mmid="+encodedMemID+"&handVal="+handVal+"&fingVal="+fingVal;
         System.out.println("after servlet URL:"+toservlet);
         
        URL servleturl=new URL(toservlet);
        URLConnection servletconnection = servleturl.openConnection();
        servletconnection.setDoInput(true);
        servletconnection.setDoOutput(true);
        servletconnection.setUseCaches (false);
        servletconnection.setDefaultUseCaches (false);
        servletconnection.setRequestProperty ("Accept-Charset","UTF-8");
        servletconnection.setRequestProperty ( "Content-Type", "text/plain; charset=utf-8");
          // Forwards the applet's JSESSIONID, so the server handles this request within the page's
          // session.
          servletconnection.setRequestProperty ("Cookie", "JSESSIONID="+jsessionid);
                          System.out.println("before outstream");
                
                      System.out.println("after outstream");
                      
        // Fetch the enrolled template from the server.
        InputStream in = servletconnection.getInputStream();
        // getData returns an empty array on a read failure, and that empty array falls into the
        // else branch below.
        fp_code = getData(in);
        System.out.println("after instream test "+fp_code.length);
        
            int len=fp_code.length;
              System.out.println("Value - "+new String(fp_code));
                                System.out.println(bytesToHex(fp_code));
                                in.close();
              // A body of 4 bytes or fewer, such as an empty one, skips capture and is shown as a
              // failed verification.
              if(len>4){
              
          
      if (fp_code == null) {
        status.setText("ERROR!! Fingerprint not enrolled [Read Enroll.dat failed]");
        return -1;
      }
      // Verification makes a single capture attempt, unlike the six attempts of enrollment.
      rtn = Snap(sdk, hConnect);
      if (rtn == 0) {
          System.out.println("1---------" + rtn);
        status1.setText("FP_Capture() OK");
        System.out.println("1 p code" + p_code.length);
        rtn = sdk.FP_GetTemplate(hConnect, p_code, 1, 0x00);
        System.out.println("rtn p code" + p_code.length);

        System.out.println("2---------" + rtn);
        if (rtn == 0) {
          System.out.println(" in the match if");
          // Compares the live template against the downloaded one. Because the test below is
          // strictly less than, a score of exactly 20000 counts as a match and 19999 does not.
          score = sdk.FP_CodeMatchEx(hConnect, p_code, fp_code, 3);
          System.out.println("fffsdfsd socre "+score);
          if (score < 20000) { // If SCORE is less than 20000, the two fingerprint codes is NOT MATCH.
          status.setText(
            "Member Verification Is Failed");
            val_res="F";
          
         
          } else {
          status.setText(
            "Member Verification Is Successfull");
            val_res="S";
           
          }
                             // The result is reported only when a score was computed. The failure
                             // branches further down set val_res but send nothing to the server.
                             String valservlet="http://"+ipport+"/ValidationMultipleServ?valres="+val_res+"&mid="+encodedMemID;

System.out.println("after val servlet URL"+valservlet);

URL valservleturl=new URL(valservlet);

URLConnection valservletconn = valservleturl.openConnection();

valservletconn.setDoInput(true);

valservletconn.setDoOutput(true);

valservletconn.setUseCaches (false);

valservletconn.setDefaultUseCaches (false);

valservletconn.setRequestProperty ("Accept-Charset","UTF-8");

valservletconn.setRequestProperty ( "Content-Type", "text/plain; charset=utf-8");

valservletconn.setRequestProperty ("Cookie", "JSESSIONID="+jsessionid);

System.out.println(" value of val sesssion id:"+"***");
	                    
DataInputStream valin = new DataInputStream(valservletconn.getInputStream());
     System.out.println("after val instream"+valin.available());
    // Only the first line of the server's reply is read, and it is printed without affecting the
    // result.
    ErrStr=valin.readLine();
    System.out.println("value of ErrStr:"+ErrStr);
    valin.close();
       // If the validation request throws before this line, the catch replaces the on-screen
       // outcome with failure and -1 is returned.
       result = score;
        } else {
        status.setText("ERROR!! FP_GetTemplate() failed!!");
        }
      }
      else {
          status.setText(
            "Member Verification Is Failed");
            val_res="F";
  
          }
      }
      else{
           status.setText(
            "Member Verification Is Failed");
            val_res="F";
      }
    } catch (Exception e) {
      e.printStackTrace();
      status.setText("Member Verification Is Failed");
    } finally {
      // Only the connection needs releasing on this path, because no enroll handle is created.
      if ((sdk != null) && (hConnect >= 0)) {
        sdk.FP_DisconnectCaptureDriver(hConnect);
        hConnect = -1;
        System.out.println("Device DisConnect OK2");
      }
    }
    return result;
  }
  /**
   * Joins the lines without separators, so "a\nb" becomes "ab". Closing the reader also closes the
   * given stream.
   */
  private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}
  
  /**
   * Builds a folder named acme_finger under java.io.tmpdir and creates it if missing. For example,
   * with a tmpdir of /tmp, "Enroll.dat" becomes /tmp/acme_finger/Enroll.dat.
   */
  public static String getStorePath(String filename) {
    File file = new File(System.getProperty("java.io.tmpdir"), "acme_finger");

    if (!file.exists()) {
      file.mkdir();
    }

    return (file + File.separator + filename);
  }

    @Override
  public void init() {
      String toservlet="";
      System.out.println("Verifying input params "+getParameter("msg"));
      String ipport=getParameter("msg");
     String jsessionid=getParameter("JSESSIONID");
      int len=0;
      System.out.println("inputs are :"+ipport+" "+"value of jsession:"+"***");
    FM220SDKWrapper sdk = null;
    long hConnect = -1;

    try {
      sdk = FM220SDKWrapper.getInstance();
      if (sdk == null) {
        System.out.println("ERROR!! Failed on getting Instance of FM210SDKWrapper");
      }

      hConnect = sdk.FP_ConnectCaptureDriver(0);

      if (hConnect >= 0) {
        System.out.println("Device Connect OK");
      } else {
        System.out.println("ERROR!! Device Connect Failed");
        return;
      }

      // Add Component
      label.setBorder(BorderFactory.createTitledBorder(null, "Fingerprint Image", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", Font.BOLD, 12)));
      label.setPreferredSize(new Dimension(264,344));
      
      // The panel uses JPanel's default FlowLayout, which places the widgets in the order they are
      // added. Each is 320 wide, so they stack one per row within the 350-pixel width.
      JPanel centerpanel=new JPanel();
      centerpanel.setPreferredSize(new Dimension(350,100));
      
      
      status.setPreferredSize(new Dimension(320, 40));
      status.setFont(new Font("Times new roman", Font.BOLD, 16));
      status.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    
      centerpanel.add(status);

      
      status1.setPreferredSize(new Dimension(320, 40));
      status1.setFont(new Font("Times new roman", Font.BOLD, 12));
      status1.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      centerpanel.add(status1, BorderLayout.PAGE_END);
      
       
      status2.setPreferredSize(new Dimension(320, 40));
      status2.setFont(new Font("Times new roman", Font.BOLD, 12));
      status2.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    
      centerpanel.add(status2, BorderLayout.PAGE_END);
      
      uid.setPreferredSize(new Dimension(320, 40));
      uid.setFont(new Font("Times new roman", Font.BOLD, 16));
      uid.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      centerpanel.add(uid);
      
      status3.setPreferredSize(new Dimension(320, 40));
      status3.setFont(new Font("Times new roman", Font.BOLD, 16));
      status3.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      centerpanel.add(status3, BorderLayout.PAGE_END);
      
      
      hand.setPreferredSize(new Dimension(320, 40));
      hand.setFont(new Font("Times new roman", Font.BOLD, 16));
      hand.add("Left");
      hand.add("Right");
      centerpanel.add(hand);
      
      finger.setPreferredSize(new Dimension(320, 40));
      finger.setFont(new Font("Times new roman", Font.BOLD, 16));
      finger.add("Thumb");
      finger.add("Index");
      finger.add("Middle");
      finger.add("Ring");
      finger.add("Little");
      centerpanel.add(finger);

      JPanel capturebtn= new JPanel();

      JButton enroll = new JButton("Register");
      enroll.setPreferredSize(new Dimension(100, 50));
      capturebtn.add(enroll);
      // The listener runs the whole enrollment synchronously on the event thread, which is why the
      // capture code forces repaints.
      enroll.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          try {
            jButtonenrollActionPerformed(evt);
          } catch (IOException e) {
            e.printStackTrace();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        private void jButtonenrollActionPerformed(ActionEvent evt) throws Exception {
          status.setText("start enroll capture \n");
          Enroll_SampleCode(ipport);
          status1.paintImmediately(status1.getVisibleRect());
        }
      });
         // The Register button is built and wired but hidden, so this form only offers Validate.
         enroll.setVisible(false);

      JButton match = new JButton("Validate");
      match.setPreferredSize(new Dimension(100, 50));
      capturebtn.add(match);
      match.addActionListener(new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          try {
            jButtonmatchActionPerformed(evt);
          } catch (IOException e) {
            e.printStackTrace();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        private void jButtonmatchActionPerformed(ActionEvent evt) throws Exception {
          status.setText("Start match capture \n");
          status.paintImmediately(status.getVisibleRect());
          // ipport and jsessionid are effectively final locals of init, captured by this anonymous
          // listener.
          Match_SmapleCode(ipport,jsessionid);
          status1.paintImmediately(status1.getVisibleRect());
        }
      });

      // The applet's content pane uses BorderLayout: the form goes on the east, the fingerprint
      // image on the west and the buttons at the bottom.
      add(centerpanel, BorderLayout.EAST);
      add(label, BorderLayout.WEST);
      add(capturebtn,BorderLayout.SOUTH);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if ((sdk != null) && (hConnect >= 0)) {
        sdk.FP_DisconnectCaptureDriver(hConnect);
        hConnect = -1;
        System.out.println("Device DisConnect OK2");
      }
    }
  }
  
       protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Turns each byte into two uppercase hex digits, high nibble first. The & 0xFF stops sign
     * extension, so byte -1 becomes 255 and then "FF", and 0x3C becomes "3C". An empty array gives
     * an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for ( int j = 0; j < bytes.length; j++ ) {
        int v = bytes[j] & 0xFF;
        hexChars[j * 2] = hexArray[v >>> 4];
        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
}
}
