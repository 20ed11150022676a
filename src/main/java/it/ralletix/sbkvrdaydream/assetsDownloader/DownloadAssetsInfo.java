package it.ralletix.sbkvrdaydream.assetsDownloader;

/**
	Classe utilizzata per settare le informazioni di un download
*/
public class DownloadAssetsInfo
{
	//Prefisso ed estensione del file con le informazioni del download
	private static	final String		ZIP_INFO_FILENAME_PREFIX = "zip_infos_";
	private static	final String		ZIP_INFO_FILENAME_EXTENSION = ".bin";
	
	private	String		m_szFileNameDest = null;
	private	String		m_szUrlSrc = null;
	private	String		m_szZipInfoFileName = null;

	/**
	 * Offset, timestamp and byte size stay 0 until their setters are called; file name and URL
	 * have no setters.
	 */
	private	long		m_lStartOffset = 0;
	private	long		m_lTimestamp = 0;
	private	long		m_lByteSize = 0;

	public DownloadAssetsInfo( String szFileNameDest , String szUrlSrc , int iIndex )
	{
		m_szFileNameDest = szFileNameDest;
		m_szUrlSrc = szUrlSrc;
		// Each index gets its own info file, e.g. index 3 gives "zip_infos_3.bin", so distinct
		// indices never share one.
		m_szZipInfoFileName = ZIP_INFO_FILENAME_PREFIX + iIndex + ZIP_INFO_FILENAME_EXTENSION;
	}
	
	//MARK: --- METODI DI GET
	public long					getByteSize()			{ return m_lByteSize; }
	public String				getFileNameDest()		{ return m_szFileNameDest;	}
	public long					getStartOffset()		{ return m_lStartOffset; }
	public long					getTimestamp()			{ return m_lTimestamp; }
	public String				getUrlSrc()				{ return m_szUrlSrc; }
	public String				getZipInfoFileName()	{ return m_szZipInfoFileName; }

	//MARK: --- METODI DI SET
	public void					setByteSize(long lSrc )				{ m_lByteSize = lSrc; }
	public void					setStartOffset( long lSrc )			{ m_lStartOffset = lSrc; }
	public void					setTimestamp( long lSrc )			{ m_lTimestamp = lSrc; }
	
};
