/*
 * Holds the ordered list of archives to fetch, each made from a destination file name and a source
 * URL, plus a byte total that the downloader fills in after it learns every archive's size.
 */
package it.ralletix.sbkvrdaydream.assetsDownloader;

import java.util.ArrayList;

public class AssetsDownloadPackage {
	
	private long m_lTotalBytes = 0;
	private ArrayList<DownloadAssetsInfo> m_poDownloadAssetsInfoArray = new ArrayList<DownloadAssetsInfo>();
	
	public AssetsDownloadPackage() {
	}
	
	/**
	 * Each new entry gets the current list size, so entries are numbered 0, 1, 2 in the order they
	 * are added.
	 */
	public void addDownloadAssetInfo( String fileNameDest, String urlSrc)
	{
		m_poDownloadAssetsInfoArray.add(new DownloadAssetsInfo( fileNameDest, urlSrc, m_poDownloadAssetsInfoArray.size()));
	}
	
	/**
	 * Only the list is emptied; the byte total is left as it was.
	 */
	public void clearAll()
	{
		m_poDownloadAssetsInfoArray.clear();
	}
	
	public  DownloadAssetsInfo getDownloadAssetInfo( int index ){
		return m_poDownloadAssetsInfoArray.get(index);
	}
	
	public int getSize() {
		return ( m_poDownloadAssetsInfoArray.size());
	}
	
	public long getTotalBytes() {
		return m_lTotalBytes;
	}
	
	public void setTotalBytes( long lTotalBytes ) {
		m_lTotalBytes = lTotalBytes;
	}
}
