/*
 * Keeps a list of the assets to install and a running byte total, which grows as each entry is
 * registered. Internal assets are sized through the launcher's asset manager, and other kinds from
 * a file on disk.
 */
package it.ralletix.sbkvrdaydream.assetsDownloader;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import it.ralletix.sbkvrdaydream.Launcher;

import java.io.File;
import java.util.ArrayList;

/*
	Una classe utilizzata per eseguire il pacchetto completo degli asset richiesti
*/
public class AssetsInstallPackage
{
	private long							m_lTotalBytes = 0;
	private ArrayList<AssetsInfo>			m_poAssetsInfoArray = new ArrayList<AssetsInfo>();
	public AssetsInstallPackage()
	{

	}

	public void							addAssetInfo(String szInstallationPath, String szZipFileName, Launcher.EDT_AssetsType eAssetsType)
	{
		// The entry is stored before sizing, so if measuring throws, the asset stays listed but
		// adds nothing to the total.
		m_poAssetsInfoArray.add(new AssetsInfo(szInstallationPath, szZipFileName, eAssetsType));
		try
		{
			if( eAssetsType == Launcher.EDT_AssetsType.DT_INTERNAL_ASSETS )
			{	
				AssetManager oAM = Launcher.getAssetManager();
				AssetFileDescriptor oAFD = oAM.openFd(szZipFileName);
				m_lTotalBytes += oAFD.getLength();
				oAFD.close();
			}
			else
			{
				File oFile = new File(szZipFileName);
				// File.length() returns 0 for a missing file, so such an entry adds zero without
				// throwing.
				m_lTotalBytes += oFile.length();
			}
		}
		catch(Exception e)
		{
			Log.e("AddAssetsInfo", e.getMessage()+ " " + e.getCause());
		}
	}

	public AssetsInfo				getAssetInfo(int iIndex)				{ return m_poAssetsInfoArray.get(iIndex); }
	public int						getSize()								{ return	m_poAssetsInfoArray.size(); }
	public long						getTotalBytes()							{ return	m_lTotalBytes; }
	
};
