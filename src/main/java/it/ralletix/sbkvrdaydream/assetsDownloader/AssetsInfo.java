/*
 * Describes one archive to extract: its installation directory, its name and where it is read
 * from. open reads internal assets through the app's asset manager and other archives straight
 * from the file path, wrapping either in a ZipInputStream. close ends the stream and, for internal
 * assets, deletes the file of that name under the installation directory.
 */
package it.ralletix.sbkvrdaydream.assetsDownloader;

import android.util.Log;

import it.ralletix.sbkvrdaydream.Launcher;

import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

public class AssetsInfo {

	private String  		m_szInstallationPath = null;
	private String 			m_szZipFileName = null;
	private Launcher.EDT_AssetsType	m_eAssetsType;
	
	public AssetsInfo( String szInstallationPath, String szZipFileName, Launcher.EDT_AssetsType assetsType )
	{
		m_szInstallationPath = szInstallationPath;
		m_szZipFileName = szZipFileName;
		m_eAssetsType = assetsType; 
	}
	
	public void close( ZipInputStream stream ) {
		try {
			stream.close();
		}
		catch (Exception e) {
			Log.e("open", "Exception = " + e.getMessage() + e.getCause());
		}
		
		if ( m_eAssetsType == Launcher.EDT_AssetsType.DT_INTERNAL_ASSETS ) {
			AssetsDownloader.deleteFile( m_szInstallationPath + "/" + m_szZipFileName);
		}
	}
	
	public Launcher.EDT_AssetsType getAssetsType() {
		return m_eAssetsType;
	}

	public String getInstallationPath() {
		return m_szInstallationPath;
	}

	public String getZipFileName() {
		return m_szZipFileName;
	}
	
	/**
	 * Any error is logged and turned into a null return, which unzip treats as a failure.
	 */
	public ZipInputStream open()
	{
		try {
			FileInputStream fileInputStream;
			
			if ( m_eAssetsType == Launcher.EDT_AssetsType.DT_INTERNAL_ASSETS)
				fileInputStream = Launcher.getAssetManager().openFd(m_szZipFileName).createInputStream();
			else 
				fileInputStream = new FileInputStream(m_szZipFileName);
			
			if ( null != fileInputStream) {
				return new ZipInputStream(fileInputStream);
			}
		}
		catch (Exception e) {
			Log.e("open", "Exception = " + e.getMessage() + e.getCause());
		}
			
		return ( null );	
	}
	
}
