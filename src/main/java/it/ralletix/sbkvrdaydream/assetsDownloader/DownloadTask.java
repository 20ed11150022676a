package it.ralletix.sbkvrdaydream.assetsDownloader;

import android.os.AsyncTask;

public abstract class DownloadTask extends AsyncTask<Void, Void, Integer> {
	//RITORNA : 1 se il download e' finito correttamente

	@Override
	protected Integer doInBackground(Void... params) 
	{	
		// Returns 1, meaning success, unless a subclass overrides this method.
		return 1;
	}
	
	//QUESTA FUNZIONE CORRISPONDE AD UN UPDATE IN PROGRESS DEL DOWNLOAD
	public abstract void			updateDownloadStatus();
	

};
