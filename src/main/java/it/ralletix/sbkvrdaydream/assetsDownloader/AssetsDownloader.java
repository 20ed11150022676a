/*
 * Fetches a set of zip archives into an installation directory, reports progress and unpacks them.
 * DownloadAndUnzipAssets drives a run. First, downloadFromUrl learns each archive's size, either
 * from one size-list request or from each URL's Content-Length. It then streams every archive to
 * disk, resuming partial files on the distribution path, and queues each finished archive in the
 * install package. With more than one archive, unzip extracts the queue, writes the check file and
 * removes the archives; a single archive is left unextracted and the check file is written during
 * the download. Phase, progress and result are the shared state the owner task reads through the
 * getters after each updateDownloadStatus call.
 */
package it.ralletix.sbkvrdaydream.assetsDownloader;

import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.util.Log;

import it.ralletix.sbkvrdaydream.Launcher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetsDownloader {
	
	/**
	 * Outcome of the last run; DownloadAndUnzipAssets resets it to DT_NONE, only the success paths
	 * set DT_OK, and recorded failures set one of the two error values.
	 */
	public enum EDT_Result
	{
		DT_NONE,
		DT_OK,
		DT_NETWORK_ERROR,
		DT_STORAGE_ERROR,
	};
	
	/**
	 * Tells a reader whether m_iProgress is counting downloaded bytes or extracted bytes; it is
	 * set back to DT_NONE when a run finishes or records an error.
	 */
	public enum EDT_Phase
	{
		DT_DOWNLOAD,
		DT_UNZIP, 
		DT_NONE,
	};
	
	/**
	 * 32 KiB buffer; both copy loops flush it once more than 20480 bytes have gathered, so each
	 * read still has at least 12288 bytes of room.
	 */
	protected static final int BUFFER_SIZE = 1024 * 32;
	private static String BASE_ASSETS_PREFIX = "";
	/**
	 * Set by enablePreviousAssetsDeletion and consumed by the next downloader built with a
	 * package, which wipes the installation directory once and clears the flag.
	 */
	private static boolean s_bDeletePreviousAssets = false;
	
	private String m_szInstallationPath = null;
	private AssetsInstallPackage m_poAssetsInstallPackage = null;
	/**
	 * Expected size of the archive being fetched: the server's Content-Length plus the bytes
	 * already on disk when resuming.
	 */
	private long m_iArchiveSize = 0;
	/**
	 * Percentage from 0 to 100 for the current phase, reset to 0 on every recorded failure.
	 */
	private int m_iProgress =0; 
	private EDT_Phase m_ePhase = EDT_Phase.DT_NONE;
	private EDT_Result m_eResult = EDT_Result.DT_NONE;
	private DownloadTask m_poOwnerTask = null;
	private AssetsDownloadPackage m_poAssetsDownloadPackage = null;
	private Launcher.EDT_AssetsGraphicType m_eAssetsGraphicType;

	public AssetsDownloader( String szInstallationPath )
	{
		m_szInstallationPath = szInstallationPath;
		m_poAssetsInstallPackage = new AssetsInstallPackage();
	}
	
	/**
	 * Only this constructor sets a download package, which DownloadAndUnzipAssets needs; it also
	 * carries out any pending deletion request before returning.
	 */
	public AssetsDownloader( String szInstallationPath, AssetsDownloadPackage assetsDownloadPackage, Launcher.EDT_AssetsGraphicType assetsGraphicType)
	{
		m_szInstallationPath = szInstallationPath;
		m_poAssetsDownloadPackage = assetsDownloadPackage;
		m_poAssetsInstallPackage = new AssetsInstallPackage();
		m_eAssetsGraphicType = assetsGraphicType;
		
		if ( true == s_bDeletePreviousAssets) {
			deleteAssetsAndZipFiles();
			s_bDeletePreviousAssets = false;
		}
	}

	/**
	 * Resolves a zip entry name under the parent directory and compares canonical paths, so a name
	 * such as ../x that leads outside raises IOException, which unzip handles by wiping the
	 * installed assets. A separator is added to the base before the prefix test so that a sibling
	 * such as /data2 does not pass for /data.
	 */
	private File _entryFile(String szParentPath, String szEntryName) throws IOException {
		File entryFile = new File(szParentPath + "/" + szEntryName);
		String szBase = new File(szParentPath).getCanonicalPath();
		String szEntry = entryFile.getCanonicalPath();
		String szPrefix = szBase.endsWith(File.separator) ? szBase : szBase + File.separator;
		
		if (false == szEntry.equals(szBase) && false == szEntry.startsWith(szPrefix)) {
			throw new IOException("Zip entry outside installation path: " + szEntryName);
		}
		return entryFile;
	}
	
	/**
	 * mkdirs also creates missing parent directories; its return value is ignored.
	 */
	private void _dirChecker(String szParentPath, String szDir) {
		File f = new File(szParentPath + "/" + szDir);
		
		if (false == f.isDirectory()) {
			f.mkdirs();
		}
	}
	
    /**
     * Empties the installation directory except for entries the download package still needs. A
     * child survives when the full path of a package archive or its info file ends with the
     * child's name; for example, child a.zip survives for archive <path>/a.zip. Without a package
     * every child is deleted, and subdirectories go with their contents.
     */
    private void deleteAssets() {
    	File dir = new File(m_szInstallationPath);
    	
    	if ( true == dir.exists() ) {
	    	String[] children = dir.list();
	    	
	    	for (int i = 0; i < children.length; i++) {
	    		
	    		boolean bShouldNotDelete = false;
	    		
	    		if ( null != m_poAssetsDownloadPackage) {
	    			for ( int iIndex= 0; iIndex < m_poAssetsDownloadPackage.getSize(); iIndex++)
	    			{
	    				DownloadAssetsInfo assetInfo = m_poAssetsDownloadPackage.getDownloadAssetInfo(iIndex);
	    				
	    				String szFile = m_szInstallationPath + "/" + assetInfo.getFileNameDest();
	    				String szZipInfoFile = m_szInstallationPath + "/" + assetInfo.getZipInfoFileName();
	    				
	    				bShouldNotDelete |= szFile.endsWith(children[i]);
	    				bShouldNotDelete |= szZipInfoFile.endsWith(children[i]);
	    			}
	    		}
	    		   		
	    		if ( false == bShouldNotDelete) {  	
	    			deleteRecursive(new File(dir, children[i]));
	    		}
	    	}
    	}
    }

    /**
     * Needs a package, since it walks m_poAssetsDownloadPackage; after deleteAssets spares the
     * package's archives and info files, this loop removes them too.
     */
    private void deleteAssetsAndZipFiles() {
    	
    	deleteAssets();
    
    	for ( int iIndex= 0; iIndex < m_poAssetsDownloadPackage.getSize(); iIndex++)
		{
			DownloadAssetsInfo assetInfo = m_poAssetsDownloadPackage.getDownloadAssetInfo(iIndex);

			String szFile = m_szInstallationPath + "/" + assetInfo.getFileNameDest();
			String szZipInfoFile = m_szInstallationPath + "/" + assetInfo.getZipInfoFileName();
		
			deleteFile(szFile);
			deleteFile(szZipInfoFile);
		}
    }
    
	/**
	 * A missing file is ignored, and a failed delete is not reported.
	 */
	public static void deleteFile(String szPath)
	{
		File file = new File( szPath );
		
		if ( true == file.exists()) {
			file.delete();
		}
	}
	
    /**
     * Children are deleted before their directory because File.delete leaves a directory that is
     * not empty in place.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
    
	/**
	 * Returns true once every archive in the package is on disk in full and queued for extraction,
	 * and false after recording an error. Only a failed write gives DT_STORAGE_ERROR. Every other
	 * exception ends as DT_NETWORK_ERROR, including a bad size line, a cancel, or a file that
	 * cannot be opened for writing. Each failure resets progress and phase and zeroes the
	 * package's byte total.
	 */
	private boolean downloadFromUrl( AssetsDownloadPackage assetsDownloadPackage, DownloadTask poDownloadTask)
	{
		m_ePhase = EDT_Phase.DT_DOWNLOAD;
		
		try {	
			// Running sum of sizes: it becomes each archive's start offset and finally the package
			// total. For example, sizes 100 and 250 give offsets 0 and 100 and a total of 350.
			long iStartOffset = 0;
			
			// Distribution path: one request names every archive as pack0, pack1 and so on, and
			// the reply holds two lines per archive, size then timestamp, in the same order. A
			// missing or non-numeric line makes parseLong throw NumberFormatException, which ends
			// as DT_NETWORK_ERROR.
			if ( true == Launcher.USE_PHP_ON_DISTRIBUTION && true == Launcher.nativeCppTargetIsDistribution())
			{
				String fullUrl = Launcher.composeProductionUrl(Launcher.nativeGetGameName(),"downloadSizeList");
				
				for (int iIndex=0; iIndex < assetsDownloadPackage.getSize(); iIndex++) {
					DownloadAssetsInfo assetInfo = assetsDownloadPackage.getDownloadAssetInfo(iIndex);				
					String szFileName = assetInfo.getFileNameDest();
					String urlEnc = URLEncoder.encode(szFileName);
					fullUrl += "&pack"+iIndex+"="+urlEnc;
				}
				URL url = new URL(fullUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				
				urlConnection.setConnectTimeout(Launcher.SERVER_TIMESTAMP_CONNECTION_TIMEOUT);
				urlConnection.setReadTimeout(Launcher.SERVER_TIMESTAMP_READ_TIMEOUT);
				
				// get our streams
				DataInputStream inStream = new DataInputStream(urlConnection.getInputStream());
				
				for (int iIndex=0; iIndex < assetsDownloadPackage.getSize(); iIndex++) {
					DownloadAssetsInfo assetInfo = assetsDownloadPackage.getDownloadAssetInfo(iIndex);

					assetInfo.setStartOffset(iStartOffset);
					
					String byteSize = inStream.readLine(); 
					long lTotalBytes = Long.parseLong(byteSize);
					assetInfo.setByteSize(lTotalBytes);
					iStartOffset += lTotalBytes;
					String timestamp = inStream.readLine();
					long longtimestamp = Long.parseLong(timestamp);
					assetInfo.setTimestamp(longtimestamp);
				}
				inStream.close();
				
			} else {
				// Other path: each URL is opened only to read its Content-Length, and the body
				// stream is closed unread; no timestamps are set on this path.
				Launcher.updateRemoteTimeStamp();
				
				for (int iIndex=0; iIndex < assetsDownloadPackage.getSize(); iIndex++) {
					DownloadAssetsInfo assetInfo = assetsDownloadPackage.getDownloadAssetInfo(iIndex);
	
					assetInfo.setStartOffset(iStartOffset);
	
					// setup our connection
					URL url = new URL(assetInfo.getUrlSrc());
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(Launcher.SERVER_CONNECTION_TIMEOUT);
					urlConnection.setReadTimeout(Launcher.SERVER_READ_TIMEOUT);
	
					// get our streams
					InputStream inStream = urlConnection.getInputStream();
	
					long lTotalBytes = urlConnection.getContentLength();
					inStream.close();
					assetInfo.setByteSize(lTotalBytes);
					iStartOffset += lTotalBytes;
					
				}
			}
			
			assetsDownloadPackage.setTotalBytes(iStartOffset);
			
			// Local name used when the package holds one archive; with more than one, each
			// archive's own destination name replaces it.
			String szFileName = "data.zip";
			
			// isOutOfDate returns true when timestamps changed. The old archive is then deleted and
			// new zip info is written as two longs, timestamp then size.
			if (true == isOutOfDate(assetsDownloadPackage)) {
				// This loop walks the field package while the rest of the method walks the
				// argument; DownloadAndUnzipAssets passes the same object for both.
				for (int iIndex=0; iIndex < m_poAssetsDownloadPackage.getSize(); iIndex++) {
					DownloadAssetsInfo assetInfo = m_poAssetsDownloadPackage.getDownloadAssetInfo(iIndex);
					
					if (1 < assetsDownloadPackage.getSize())
						szFileName = assetInfo.getFileNameDest();
					
					Log.v("it.ralletix.sbk15", "szFileName = " + szFileName +
							"\tIntallationPath = "+m_szInstallationPath);
					Log.v("it.ralletix.sbk15", "oldFileName = "+ assetInfo.getFileNameDest());

					deleteFile( m_szInstallationPath + "/" + szFileName );
					
					// Info file layout, read back by isOutOfDate and by the resume check: an
					// 8-byte timestamp followed by an 8-byte size, both big-endian as
					// DataOutputStream writes them.
					FileOutputStream fileOutput = new FileOutputStream(m_szInstallationPath + "/" + assetInfo.getZipInfoFileName());
					DataOutputStream dataStream = new DataOutputStream(fileOutput);
					dataStream.writeLong(assetInfo.getTimestamp());
					dataStream.writeLong(assetInfo.getByteSize());
					dataStream.close();
				}	
			}
			
			for (int iIndex=0; iIndex < assetsDownloadPackage.getSize(); iIndex++) {
				DownloadAssetsInfo assetInfo = assetsDownloadPackage.getDownloadAssetInfo(iIndex);
				URL url;
				long iCurrentFileSize = 0;
				FileOutputStream outputStream;
				
				if (1 < assetsDownloadPackage.getSize())
					szFileName = assetInfo.getFileNameDest();
				
				String szDstPath = m_szInstallationPath + "/" + szFileName;
				File f = new File(szDstPath);	
								
				// The resume check runs only on the distribution path; elsewhere iCurrentFileSize
				// stays 0 and every archive is fetched again from the start.
				if ( true == Launcher.USE_PHP_ON_DISTRIBUTION && true == Launcher.nativeCppTargetIsDistribution()) {
					
					if ( null != f) {
						try {
							// File.length returns 0 for a missing file, so a missing archive takes
							// the fresh-download branch.
							iCurrentFileSize = f.length();
							
							if ( 0 != iCurrentFileSize) {
								// a complete file is kept, a partial one is resumed
								FileInputStream fileInputStream;
								
								fileInputStream = new FileInputStream(m_szInstallationPath + "/" + assetInfo.getZipInfoFileName());
								
								if ( null != fileInputStream) {
									DataInputStream dataInStream = new DataInputStream(fileInputStream);
									
									long ts = dataInStream.readLong();
									long byteSize = dataInStream.readLong();
									
									dataInStream.close();
									
									// Example: if the info file says 5000 bytes and 5000 are on
									// disk, the archive is queued and skipped; if only 3000 are on
									// disk, the request starts from byte 3000. An info file that
									// cannot be read resets the count to 0 and forces a full
									// download.
									if (iCurrentFileSize == byteSize) {
										m_poAssetsInstallPackage.addAssetInfo( m_szInstallationPath, szDstPath, Launcher.EDT_AssetsType.DT_DOWNLOADED_ASSETS);
										continue;
									}
								}
								else {
									iCurrentFileSize = 0;								
								}
							}
						}
						catch (IOException e)
						{
							iCurrentFileSize = 0;
						}
					}		
				}
					
				// A fresh download truncates the file; a resume asks the server to start at the
				// current length through the from query parameter and appends to the file.
				if (0 == iCurrentFileSize) {
					deleteFile( szDstPath );
					url = new URL(assetInfo.getUrlSrc());
					outputStream = new FileOutputStream(f);
				}
				else {
					url = new URL( assetInfo.getUrlSrc() + "&from="+ iCurrentFileSize);
					outputStream = new FileOutputStream(f, true);
				}
				
				long iCurrentFileWriteBytes = 0;
				byte buffer[] = new byte[BUFFER_SIZE];
				
		        long iStartTime = System.currentTimeMillis();
		        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(Launcher.SERVER_CONNECTION_TIMEOUT);
				urlConnection.setReadTimeout(Launcher.SERVER_READ_TIMEOUT);

				// get our streams
				InputStream inStream = urlConnection.getInputStream();
				m_iArchiveSize = urlConnection.getContentLength() + iCurrentFileSize;
			
				// A zero total is treated as an unknown size and thrown, ending as
				// DT_NETWORK_ERROR.
				if (0 != m_iArchiveSize) {
					int iTotalBytes = 0;
					int iIndexBuffer =0;
					boolean bStream = false;
	   
					while (-1 != iTotalBytes) {
						// Checked before each read, so a cancel takes effect within one buffer;
						// the partly written file is not deleted here.
						if (true == m_poOwnerTask.isCancelled())
							throw new OperationApplicationException("Operation canceled");
					
						// Reads into the unused tail of the buffer, so several short network reads
						// gather into one larger disk write.
						iTotalBytes = inStream.read(buffer,iIndexBuffer, BUFFER_SIZE - iIndexBuffer);
						
						if (0 < iTotalBytes) {
							
							if (false == bStream)
								bStream = true;
							
							iIndexBuffer += iTotalBytes;
							
							if ( iIndexBuffer > 20480 ) {
								try {
									outputStream.write(buffer, 0, iIndexBuffer);
									iCurrentFileWriteBytes += iIndexBuffer;
									iIndexBuffer = 0;	
									int iPrevProgress = m_iProgress;
									
									// Package-wide percentage: the bytes before this archive, plus
									// the bytes written in this run, plus the bytes already on
									// disk, divided by one hundredth of the total. With a total of
									// 2,000,000 the divisor is 20,000, so an offset of 500,000
									// plus 300,000 written gives 40. The task is notified only
									// when the whole-number value changes.
									m_iProgress = (int) ((assetInfo.getStartOffset() + iCurrentFileWriteBytes + iCurrentFileSize)/ (assetsDownloadPackage.getTotalBytes() / 100));
							
									if ( iPrevProgress != m_iProgress) {
										poDownloadTask.updateDownloadStatus();
									}
								} catch (IOException e) {
									 m_iProgress = 0;
									 m_eResult = EDT_Result.DT_STORAGE_ERROR;
									 m_ePhase = EDT_Phase.DT_NONE;
									 assetsDownloadPackage.setTotalBytes(0);
									 return false;
								}
							}
						}
						else if (0 < iIndexBuffer) {
							try {
								outputStream.write(buffer, 0, iIndexBuffer);
								iCurrentFileWriteBytes += iIndexBuffer;	
								int iPrevProgress = m_iProgress;
								
								m_iProgress = (int) ((assetInfo.getStartOffset() + iCurrentFileWriteBytes + iCurrentFileSize)/ (assetsDownloadPackage.getTotalBytes() / 100));
						
								if ( iPrevProgress != m_iProgress) {
									poDownloadTask.updateDownloadStatus();
								}
							} catch (IOException e) {
								 m_iProgress = 0;
								 m_eResult = EDT_Result.DT_STORAGE_ERROR;
								 m_ePhase = EDT_Phase.DT_NONE;
								 assetsDownloadPackage.setTotalBytes(0);
								 return false;
							}
						}
					}
					outputStream.close();
					inStream.close();
					// Queued for unzipping, as an archive found complete on disk is.
					m_poAssetsInstallPackage.addAssetInfo( m_szInstallationPath, szDstPath, Launcher.EDT_AssetsType.DT_DOWNLOADED_ASSETS);
				} else {
					throw new OperationApplicationException("Unable to get file size");
				}	
			}
			
			// A single-archive run is not extracted, so the check file is written here instead of
			// at the end of unzip. It holds week of year, year, app versionCode and day of week as
			// four ints, then the device id in modified UTF-8.
			if (1 == assetsDownloadPackage.getSize()) {
				Calendar cal = new GregorianCalendar();
				int iCurrentWeekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
				int iCurrentYear = cal.get(Calendar.YEAR);
				
				PackageInfo pinfo = Launcher.getInstance().getPackageManager().getPackageInfo(Launcher.getInstance().getPackageName(),0);
				int iCurrentVersion = pinfo.versionCode;

				int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				
				FileOutputStream fileOutput = new FileOutputStream(m_szInstallationPath + "/" + Launcher.CHECK_FILENAME);
				DataOutputStream dataStream = new DataOutputStream(fileOutput);
								
				dataStream.writeInt(iCurrentWeekOfYear);
				dataStream.writeInt(iCurrentYear);
				dataStream.writeInt(iCurrentVersion);
				dataStream.writeInt(iDayOfWeek);
				String deviceID = Launcher.getDeviceIdHex();
				dataStream.writeUTF(deviceID);
								
				dataStream.close();
			}
			
			return true;
		} catch (OperationApplicationException e){
			 m_iProgress = 0;
			 m_eResult = EDT_Result.DT_NETWORK_ERROR;
			 m_ePhase = EDT_Phase.DT_NONE;
			 assetsDownloadPackage.setTotalBytes(0);
		 } catch (IOException e) {
			 m_iProgress = 0;
			 m_eResult = EDT_Result.DT_NETWORK_ERROR;
			 m_ePhase = EDT_Phase.DT_NONE;
			 assetsDownloadPackage.setTotalBytes(0);
	     } catch (NumberFormatException e) {
			 m_iProgress = 0;
			 m_eResult = EDT_Result.DT_NETWORK_ERROR;
			 m_ePhase = EDT_Phase.DT_NONE;
			 assetsDownloadPackage.setTotalBytes(0);
	     } catch (Exception e) {
			 m_iProgress = 0;
			 m_eResult = EDT_Result.DT_NETWORK_ERROR;
			 m_ePhase = EDT_Phase.DT_NONE;
			 assetsDownloadPackage.setTotalBytes(0);
	     }
		
		return false;
	}
	
    static protected void enablePreviousAssetsDeletion() {
    	s_bDeletePreviousAssets = true;
    }

    // Returns true when the stored timestamps differ from the remote ones, i.e. the assets must be downloaded again
    private boolean isOutOfDate(AssetsDownloadPackage assetsDownloadPackage) {
    	// Off the distribution path there are no stored timestamps to compare, so the answer is
    	// always true. On that path an empty package yields false, and a missing or short info
    	// file counts as out of date.
    	boolean bToBeDownloaded = true;
    	
    	if (true == Launcher.USE_PHP_ON_DISTRIBUTION && true == Launcher.nativeCppTargetIsDistribution()) {
    		bToBeDownloaded = false;
    		
			for (int iIndex=0; iIndex < assetsDownloadPackage.getSize(); iIndex++) {
	    		DownloadAssetsInfo assetInfo = assetsDownloadPackage.getDownloadAssetInfo(iIndex);
	    		
				try {
					// controllo il TimeStamp
					FileInputStream fileInputStream;
					
					fileInputStream = new FileInputStream(m_szInstallationPath + "/" + assetInfo.getZipInfoFileName());
					
					if ( null != fileInputStream) {
						DataInputStream dataInStream = new DataInputStream(fileInputStream);
						long ts = dataInStream.readLong();
						dataInStream.close();
						
						if (ts !=  assetInfo.getTimestamp()) {
	        				bToBeDownloaded = true;
	        				break;
	        			} 	
						else {
							bToBeDownloaded = false;
						}
					}
				} catch (IOException e) {
					bToBeDownloaded = true;
					break;
				}
	        }	
		} else {
       		bToBeDownloaded = true;
		}
    	
    	return bToBeDownloaded;
    }
    
    /**
     * Extracts every queued archive into its installation directory, reporting progress by the
     * compressed bytes consumed. A cancel only resets state and records DT_STORAGE_ERROR. Any
     * other exception, including an entry path outside the directory, wipes the installation
     * directory, deletes the package's archives and info files, and drops the package. An archive
     * that cannot be opened makes the method return false without touching phase or result.
     */
    private boolean unzip(AssetsInstallPackage assetsInstallPackage, DownloadTask poDownloadTask, boolean bUpdateFile) {
		m_ePhase = EDT_Phase.DT_UNZIP;
		m_iProgress = 0;
		poDownloadTask.updateDownloadStatus();
		
		try
		{		
			long lBytes = assetsInstallPackage.getTotalBytes();
			
			for ( int iAssetIndex = 0; iAssetIndex < assetsInstallPackage.getSize(); iAssetIndex++){
				AssetsInfo assetInfo = assetsInstallPackage.getAssetInfo(iAssetIndex);
				
				ZipInputStream stream = assetInfo.open();	
				ZipEntry ze = null;
				
				if (stream == null) {
					return false;
				}
				
		        long iStartTime = System.currentTimeMillis();
				
				while ((ze = stream.getNextEntry()) != null)
				{
					if (true == m_poOwnerTask.isCancelled())
						throw new OperationApplicationException("Unzip Canceled");
					
					if (ze.isDirectory()) {
							// Called only for its path check; _dirChecker creates the directory
							// itself.
							_entryFile(assetInfo.getInstallationPath(), ze.getName());
		                    _dirChecker(assetInfo.getInstallationPath(), ze.getName());
					}
					else {
							byte[] buffer = new byte[BUFFER_SIZE];
							int count = 0;
							int iIndexBuffer =0;
							String szFileName = ze.getName();
							
							// The entry's parent directory must already exist, made by an earlier
							// directory entry; if it does not, opening fails and the general
							// handler wipes the install.
							FileOutputStream fout = new FileOutputStream(_entryFile(assetInfo.getInstallationPath(), szFileName));
	
			                while (-1 != count) {
		                    	count = stream.read(buffer, iIndexBuffer, BUFFER_SIZE - iIndexBuffer);
			                    if (0 < count){
			                    	iIndexBuffer += count;
			                    	
			                    	if ( iIndexBuffer > 20480 ) {
			                    		fout.write(buffer, 0, iIndexBuffer);
			                    		iIndexBuffer = 0;	
			                    	}	                    		                   	
			                    }
			                    else {
								
			                       	if ( iIndexBuffer > 0 ) {
			                    		fout.write(buffer, 0, iIndexBuffer);
			                    	}	
			                    }
		                	}
		        
						int iPrevProgress = m_iProgress;
	
						// Counts down the compressed bytes still to extract. For example, a total
						// of 1,000,000 with 250,000 left gives 100 - 250,000/10,000 = 75.
						lBytes-= ze.getCompressedSize();
						m_iProgress = (int) (100 - lBytes / ((assetsInstallPackage.getTotalBytes() / 100)));
					
						if ( iPrevProgress != m_iProgress) {
							poDownloadTask.updateDownloadStatus();
						}					
            
						stream.closeEntry();
						fout.close();
					}
				}	
				
				assetInfo.close(stream);
			}
			
			// Writes the same check-file record as a single-archive download, placed in the first
			// queued archive's directory.
			if (true == bUpdateFile ) {
				long ts = 0;
				
				for (int iIndex=0; iIndex < m_poAssetsDownloadPackage.getSize(); iIndex++) {
					DownloadAssetsInfo info = m_poAssetsDownloadPackage.getDownloadAssetInfo(iIndex);
					
					if ( ts < info.getTimestamp())
						ts = info.getTimestamp();
				}
				
				Calendar cal = new GregorianCalendar();
				int iCurrentWeekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
				int iCurrentYear = cal.get(Calendar.YEAR);
				
				PackageInfo pinfo = Launcher.getInstance().getPackageManager().getPackageInfo(Launcher.getInstance().getPackageName(),0);
				int iCurrentVersion = pinfo.versionCode;
				
				int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				
				FileOutputStream fileOutput = new FileOutputStream(assetsInstallPackage.getAssetInfo(0).getInstallationPath() + "/" + Launcher.CHECK_FILENAME);
				DataOutputStream dataStream = new DataOutputStream(fileOutput);
								
				dataStream.writeInt(iCurrentWeekOfYear);
				dataStream.writeInt(iCurrentYear);
				dataStream.writeInt(iCurrentVersion);
				dataStream.writeInt(iDayOfWeek);
				String deviceID = Launcher.getDeviceIdHex();
				dataStream.writeUTF(deviceID);
								
				dataStream.close();
			}
			
			return true;
		}  catch (OperationApplicationException e){
			 m_iProgress = 0;
			 m_ePhase = EDT_Phase.DT_NONE;
			 m_eResult = EDT_Result.DT_STORAGE_ERROR;
		} catch (Exception e) {
			deleteAssets();
			
			if ( null != m_poAssetsDownloadPackage) {
    	    	for ( int iIndex= 0; iIndex < m_poAssetsDownloadPackage.getSize(); iIndex++)
    			{
    				DownloadAssetsInfo assetInfo = m_poAssetsDownloadPackage.getDownloadAssetInfo(iIndex);
    				
    				deleteFile(m_szInstallationPath + "/" + assetInfo.getFileNameDest() );
    				deleteFile(m_szInstallationPath + "/" + assetInfo.getZipInfoFileName());
    			}
    	    	
    	    	m_poAssetsDownloadPackage.clearAll();
    	    	m_poAssetsDownloadPackage = null;
    	    }
			m_iProgress = 0;
			m_ePhase = EDT_Phase.DT_NONE;
			m_eResult = EDT_Result.DT_STORAGE_ERROR;
		}
		return false;
	}
	
    /**
     * Main entry point: resets the result, downloads, and then either extracts (more than one
     * archive) or finishes at once (one archive, which stays on disk as an archive). After a
     * successful extraction the archives and their info files are deleted and the package is
     * released, so a later call on this object has no package to work with.
     */
    public void DownloadAndUnzipAssets( DownloadTask poDownloadTask) {    	 	
    	m_eResult = EDT_Result.DT_NONE;
        
    	if (true == downloadFromUrl( m_poAssetsDownloadPackage, poDownloadTask)) {
    		boolean bUnZip = false;
    		
    		if (m_poAssetsDownloadPackage.getSize() > 1)
    			bUnZip = true;
    		
        	if ( true == bUnZip){
        		
        		if (true == unzip( m_poAssetsInstallPackage, poDownloadTask, true)) {
    	    		
        			for (int iIndex=0; iIndex < m_poAssetsDownloadPackage.getSize(); iIndex++) {
            			DownloadAssetsInfo assetInfo = m_poAssetsDownloadPackage.getDownloadAssetInfo(iIndex);
            			
            			String szFile = m_szInstallationPath + "/" + assetInfo.getFileNameDest();
        				String szZipFile = m_szInstallationPath + "/" + assetInfo.getZipInfoFileName();
            			
            			deleteFile(szFile);
            			deleteFile(szZipFile);         			
                	}	
        			
        			m_poAssetsDownloadPackage.clearAll();
        			m_poAssetsDownloadPackage = null;
    	        	m_eResult = EDT_Result.DT_OK;
    	        	m_ePhase = EDT_Phase.DT_NONE;
    	        }
    	    }
    	    else {
    	    	m_eResult = EDT_Result.DT_OK;
    	        m_ePhase = EDT_Phase.DT_NONE;
    	    }
        }
    }
    
    public EDT_Phase GetCurrentPhase() {
    	return m_ePhase;
    }
    
    public int GetProgress() {
    	return m_iProgress;
    }
    
    public EDT_Result GetResult() {
    	return m_eResult;
    }
    
    /**
     * Queues the bundled DataFiles.mp3 archive, its name prefixed by BASE_ASSETS_PREFIX, as an
     * internal asset and extracts it into the installation path without writing the check file.
     */
    public void OverwriteDataFiles(DownloadTask poDownloadTask) {
    	m_poAssetsInstallPackage.addAssetInfo( m_szInstallationPath, BASE_ASSETS_PREFIX +  "DataFiles.mp3", Launcher.EDT_AssetsType.DT_INTERNAL_ASSETS);

    	if ( true == unzip( m_poAssetsInstallPackage, poDownloadTask, false)) {
            m_eResult = EDT_Result.DT_OK;
            m_ePhase = EDT_Phase.DT_NONE;
        }
    }
    
    /**
     * Must be set before any download or extraction, since both copy loops poll this task for
     * cancellation.
     */
    public void SetOwner( DownloadTask poOwnerTask ) {
    	m_poOwnerTask = poOwnerTask;
    }
}
