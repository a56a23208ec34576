/*
 * Loads a set of native libraries from a folder under the JVM temp directory and exposes the
 * fingerprint module's native functions through one lazily created instance. getInstance builds
 * that instance on the first call. The constructor first loads the libraries, then calls
 * FP_DisconnectCaptureDriver(0) as a probe, so a library that failed to load shows up as
 * LibraryLoadFailedException rather than a later link error. Every native method is a synchronized
 * instance method, so calls through the shared instance run one at a time on its monitor. The int
 * constants give names to status, option and format values passed to or returned from the native
 * calls.
 */
package com.cynovia.fm220sdk;

import java.awt.Canvas;
import java.awt.Image;
import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 *  FM220 Fingerprint Module Java SDK Library<br>
 *  Wrapper function
 * <br>
 * FP_xxxxxx functions are native methods called through JNI.
 */
public class FM220SDKWrapper {

    /**
     * Get an only instance of FM220SDKWrapper
     * @return	an only instance
     * @throws com.cynovia.fm220sdk.SensorConnectFailedException 
     * 	can't connect to fingerprint module
     * @throws com.cynovia.fm220sdk.LibraryLoadFailedException 
     *  can't locate necessary library
     */
	public static FM220SDKWrapper getInstance()
    	throws	SensorConnectFailedException, LibraryLoadFailedException{
        // The first call builds the instance, which loads the libraries and runs the link check;
        // later calls skip construction and return the stored object.
        if (_instance == null ) {
            _instance = new FM220SDKWrapper();
        }
        return _instance;
    }

    /*
     * The one and only instance of FM220SDKWrapper
     */
    private static FM220SDKWrapper _instance = null;
    /*
     * Handle to FM220 Fingerprint driver
     */
    private static long _h_sensorconnect = -1;
    
    /*
     * Default libraries
     */
    private static final String[] defaultLibarys =
    {
    	"fpImgQ.dll",
    	"fm220drv.dll",
    	"fm220api.dll",
    	"FM220SDKWrapper.dll"
    };

    /*
     * Load the default libraries from the STARTEK_FM220 folder of the temp directory
     */
    private static void loadRelatedLibrary()
    	throws LibraryLoadFailedException{
        // Any exception raised during loading is printed here and not passed on, so the
        // constructor's link probe is what reports a load failure.
        try {
            System.out.println("going for privilege.....");
            // doPrivileged runs the file checks and System.load with this class's own permissions,
            // so callers further up the stack do not need file or load permissions when a security
            // manager is active.
            AccessController.doPrivileged(new PrivilegedAction() {

                public Object run() {
                	// For example, with java.io.tmpdir set to /tmp on a Unix system, this gives
                	// /tmp/STARTEK_FM220.
                	String filePath = System.getProperty("java.io.tmpdir") + File.separator+"STARTEK_FM220";
                     File list = new File(filePath);
                    // Libraries load in array order, so the wrapper library listed last is loaded
                    // after the three listed before it.
                    for (String libName : defaultLibarys) {
                        File fname = new File(list, libName);
                        // A missing or non-regular file is skipped without any message, and its
                        // absence surfaces later as an UnsatisfiedLinkError from the constructor's
                        // probe.
                        if (!fname.isFile()) {
                            continue;
                        }
                        System.out.println(fname.getAbsolutePath());
                        // System.load needs an absolute path, and loading a path already loaded by
                        // the same class loader has no further effect.
                        System.load(fname.getAbsolutePath());
                    }

                    return null;
                }
            });

        } catch (Exception e) {
            System.err.println("error in loading......");
            e.printStackTrace();
        }
    }
    
    
    /*
     * Constructor. Load libraries and verify that the native methods are linked
     */
    private FM220SDKWrapper()
    	throws SensorConnectFailedException, LibraryLoadFailedException{
        loadRelatedLibrary();
        try {
            // This call acts as a link test: if no loaded library supplies the native method, the
            // JVM throws UnsatisfiedLinkError here.
            FP_DisconnectCaptureDriver(0);
        } catch (java.lang.UnsatisfiedLinkError le) {
        	// UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch to be
        	// wrapped; without it the error would escape getInstance unwrapped.
        	throw	new LibraryLoadFailedException(le);
        } catch (Exception e){
        	throw	new LibraryLoadFailedException(e);
        }
    }

    /*
     * Finalize
     */
    @Override
    protected void finalize() throws Throwable {
        // This passes the same 0 argument the constructor uses for its link probe, and runs before
        // the superclass finalizer.
        FP_DisconnectCaptureDriver(0);
        super.finalize();
    }
    
    /* ***********
     * Native functions provided by the loaded libraries
     * ***********/
    public synchronized native long FP_ConnectCaptureDriver(
            int model) throws Exception;

    /**
     * This is the only connect-side native that declares no exception, which is why the
     * constructor and finalizer can call it without handling a checked Exception.
     */
    public synchronized native void FP_DisconnectCaptureDriver(
            long h_sensorconnect);

    public synchronized native int FP_Snap(
            long h_sensorconnect) throws Exception;

    public synchronized native long FP_CreateCaptureHandle(
            long h_sensorconnect) throws Exception;

    public synchronized native int FP_Capture(
            long h_sensorconnect, long h_capture) throws Exception;

    public synchronized native int FP_DestroyCaptureHandle(
            long h_sensorconnect, long h_capture);

    public synchronized native int FP_GetPrimaryCode(
            long h_capture, byte[] fp_code) throws Exception;

    public synchronized native int FP_GetTemplate(
            long h_capture, byte[] fp_template,
            int template_type, int sec_level) throws Exception;

    public synchronized native long FP_CreateImageHandle(
            long h_sensorconnect,
            byte img_format, int img_size) throws Exception;

    public synchronized native int FP_GetImage(
            long h_sensorconnect, long h_image) throws Exception;

    public synchronized native int FP_DestroyImageHandle(
            long h_sensorconnect, long h_image);

    public synchronized native long FP_CreateEnrollHandle(
            long h_sensorconnect, byte finger_count) throws Exception;

    public synchronized native int FP_Enroll(
            long h_sensorconnect, long h_enroll,
            byte[] fp_template, byte[] fp_code) throws Exception;

    public synchronized native int FP_EnrollEx(
            long h_sensorconnect, long h_enroll,
            byte[] fp_template, byte[] fp_code, int TL) throws Exception;

    public synchronized native int FP_DestroyEnrollHandle(
            long h_sensorconnect, long h_enroll);

    public synchronized native int FP_ImageMatch(
            long h_capture, byte[] template,
            int template_type) throws Exception;

    public synchronized native int FP_CodeMatch(
            long h_code1, byte[] fp_code,
            byte[] template, int template_type) throws Exception;

    public synchronized native long FP_ImageMatchEx(
            long h_capture, byte[] template,
            int template_type) throws Exception;

    public synchronized native long FP_CodeMatchEx(
            long h_code1, byte[] fp_code, byte[] template,
            int template_type) throws Exception;

    public synchronized native int FP_CheckBlank(
            long h_sensorconnect) throws Exception;

    public synchronized native int FP_Diagnose(
            long h_sensorconnect) throws Exception;

    public synchronized native int FP_SaveImage(
            long h_sensorconnect, long h_image,
            int flip, String filename) throws Exception;

    public synchronized native int FP_SaveISOImage(
            long h_sensorconnect, long h_image, int flip,
            String filename, byte Ph, byte Pv) throws Exception;

    /**
     * The image is drawn onto the supplied AWT Canvas at x, y with the given width and height.
     */
    public synchronized native int FP_DisplayImage(
            long h_sensorconnect, Canvas canvas,
            long h_image, int x, int y,
            short wid, short hei) throws Exception;

    public synchronized native int FP_GetImageDimension(
            long h_image, short[] dim) throws Exception;

    public synchronized native int FP_GetImageData(
            long h_image, byte[] imagedata,
            short index, short num) throws Exception;

    public synchronized native int FP_SaveISOminutia(
            long h_code, String filename,
            byte[] info) throws Exception;

    public synchronized native int FP_LoadISOminutia(
            long h_code, String filename,
            byte[] info) throws Exception;

    /**
     * Unlike the FP_ methods, this one returns an AWT Image built from the supplied bytes and
     * dimensions.
     */
    public synchronized native Image createimage(
            byte[] imagedata, int w, int h) throws Exception;

    public synchronized native int FP_RawDataToBMP(
            byte[] RawData, short w, short h,
            byte[] BmpData) throws Exception;
    
    public synchronized native int FP_RawtoISOimage(
            long h_sensorconnect, byte[] rawdata, short w, short h,
            byte flip, byte reverse, byte[] mdata) throws Exception;
  
    /*
     * Debug message macro
     */
    private static final void showDbgMsg(Object obj)
    {
    	// Prints the object's toString form to standard output.
    	System.out.println(obj);
    }
    
    /** 
     * Default BMP Width
     */
    public static final int Width = 256;
   
    /**
     * Default Image Height
     */
    public static final int Height = 324;
    
    /**
     *  Default Color Depth
     */
    public static final int Bits_per_Pixel = 8;
    
    /**
     * CALCELLED has the same value as FAIL, so a return of -1 cannot be told apart by value alone.
     */
    public static final int OK = 0;
    public static final int FAIL = -1;
    public static final int CALCELLED = (-1);
    public static final int S_MEM_ERR = (-3);
    
    public static final int S_KEYCARD_CHECK_FAIL = (-10);
    
    public static final int S_FPSET_INVALID = (-21);
    public static final int S_FPCODE_INVALID = (-22);
    public static final int S_FP_INVALID = (-23);
    public static final int S_SECURITY_ERR = (-24);
    
    /**
     * The validity flags are 1 and 255, separate from the negative error codes above.
     */
    public static final int S_VALID = 1;
    public static final int S_INVALID = 255;
    
    /**
     * The four direction codes run from -41 to -44, one apart.
     */
    public static final int U_LEFT = (-41);
    public static final int U_RIGHT = (-42);
    public static final int U_UP = (-43);
    public static final int U_DOWN = (-44);
    
    /**
     * The mask is the union of the five single position bits: 8192 + 2048 + 1024 + 512 + 256 =
     * 12032, so ANDing a status with it keeps only those bits.
     */
    public static final int U_POSITION_CHECK_MASK = (12032);
    public static final int U_POSITION_NO_FP = (8192);
    public static final int U_POSITION_TOO_LOW = (256);
    public static final int U_POSITION_TOO_TOP = (512);
    public static final int U_POSITION_TOO_RIGHT = (1024);
    public static final int U_POSITION_TOO_LEFT = (2048);
    /**
     * Each combined position is the OR of two single bits, for example 1280 = 256 | 1024 (TOO_LOW
     * with TOO_RIGHT) and 2560 = 512 | 2048 (TOO_TOP with TOO_LEFT).
     */
    public static final int U_POSITION_TOO_LOW_RIGHT = (1280);
    public static final int U_POSITION_TOO_LOW_LEFT = (2304);
    public static final int U_POSITION_TOO_TOP_RIGHT = (1536);
    public static final int U_POSITION_TOO_TOP_LEFT = (2560);
    /**
     * Zero means no position bit is set.
     */
    public static final int U_POSITION_OK = 0;
    
    /**
     * The mask 224 equals 32 | 64 | 128, covering the density bits, and none of them overlap the
     * position bits.
     */
    public static final int U_DENSITY_CHECK_MASK = 224;
    public static final int U_DENSITY_TOO_DARK = 32;
    public static final int U_DENSITY_TOO_LIGHT = 64;
    /**
     * 96 is TOO_DARK | TOO_LIGHT (32 | 64), so checking it requires both bits, not just one.
     */
    public static final int U_DENSITY_LITTLE_LIGHT = 96;
    public static final int U_DENSITY_AMBIGUOUS = 128;
    
    public static final int U_NOT_YET = (-32);
    
    /**
     * Class codes 65 to 69 are the ASCII codes of the letters A to E.
     */
    public static final int U_CLASS_A = 65;
    public static final int U_CLASS_B = 66;
    public static final int U_CLASS_C = 67;
    public static final int U_CLASS_D = 68;
    public static final int U_CLASS_E = 69;
    
    /**
     * The security levels run from 1 to 5 in the same letter order as the class codes.
     */
    public static final int SECURITY_A = 1;
    public static final int SECURITY_B = 2;
    public static final int SECURITY_C = 3;
    public static final int SECURITY_D = 4;
    public static final int SECURITY_E = 5;
    
    /**
     * The size and format options take the values 10 to 13, which keeps them apart from the
     * security levels.
     */
    public static final int LARGE = 10;
    public static final int SMALL = 11;
    public static final int RAW = 12;
    public static final int BMP = 13;
    
    /**
     * ISO shares the value 0 with OK and DEFAULT_MODE, so which one is meant depends on the
     * parameter it is passed to.
     */
    public static final int ISO = 0;
    
    /**
     * GRAY_IMAGE matches Bits_per_Pixel at 8, and GRAY_LEVEL is 2^8 = 256 with a step of 1.
     */
    public static final int GRAY_IMAGE = 8;
    public static final int BIN_IMAGE = 1;
    
    public static final int GRAY_LEVEL = 256;
    public static final int GRAY_STEP = 1;
    
    public static final int DEFAULT_MODE = 0;
    
    public static final int FP_CODE_LENGTH = 512;
    
    public static final int ISO_HEADER_LEN = 46;
    
    private static File currentDirectory = null;
    /**
     * The exception object is built once, when the class initializes, and its message uses CR LF
     * line breaks.
     */
    private static SensorConnectFailedException SCFException = new SensorConnectFailedException("\r\nFailed to connect to Acme supported sensors" + "\r\nPlease plug-in your sensor" + "\r\nIf you have any problem about the sensor! Please contact support@acme-sensors.example");
}
