/*
 * Saves and reads UTF-8 text files in one of two directories: type 0 is a fixed folder on external
 * storage, available only when storage is mounted, and type 1 is the path the caller supplies.
 * SaveFile tries type 0 first and falls back to type 1. readFile reads type 0 first; if that
 * yields nothing, it reads type 1 and copies the content into type 0, so later reads find it
 * there. Failures are swallowed: saves return false and reads return null.
 */
package com.oblalor.luolita.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
	private Context context=null;

	public FileUtils(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Returns null for type 0 when external storage is not mounted, and for any type other than 0
	 * or 1, which makes callers stop early.
	 */
	private String getWriteFilePath(int FileType,String path)
	{
		String WriteFilePath = null;
		switch(FileType)
		{
			case 0:
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){  
					WriteFilePath = Environment.getExternalStorageDirectory().getPath()+"/ElementOne/com.oblalor.putgirldown";  
				}
				break;
			case 1: 
				WriteFilePath = path;  
				break;
		}
		
		return WriteFilePath;
	}
	
	public boolean SaveFile(String FileName, String FileContext,String path)
	{
		boolean isWOK = false;
		
		isWOK = SaveFileByType(FileName,FileContext,0,path);
		if(isWOK)
		{
			return(isWOK);
		}
		
		isWOK = SaveFileByType(FileName,FileContext,1,path);
		
		return(isWOK);
	}
	
	public boolean SaveFileByType(String FileName, String FileContext, int type,String path)
	{
		boolean isWOK = false;
	
		String PathForWrite = getWriteFilePath(type,path);
		if(PathForWrite ==null)
			return(isWOK);
		File PathFileForWrite = new File(PathForWrite);
		// mkdirs creates the whole directory chain; its result is not checked, so a failure only
		// shows up when the file is opened.
		if(PathFileForWrite ==null || !PathFileForWrite.exists())
		{
			PathFileForWrite.mkdirs();
		}
		
		File NewFile = new File(PathForWrite+"/"+FileName);
		
		OutputStreamWriter osw=null;
		try
		{
			if(!NewFile.exists())
			{
				NewFile.createNewFile();
			}
			// FileOutputStream truncates an existing file, so each save replaces the whole
			// content.
			osw = new OutputStreamWriter(new FileOutputStream(NewFile),"utf-8");
			osw.write(FileContext);
			osw.flush();
			osw.close();

			isWOK = true;
		}  
		catch(Exception e)
		{  
		}
		finally
		{
			// Closes the writer when an exception skipped the close inside the try.
			if(osw!=null)
			{
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return(isWOK);
	}
	
	public String readFile(String FileName,String path)
	{
		String ContextReading = null;
		
		ContextReading = readFileFromType(FileName, 0,path);
		if(ContextReading ==null)
		{
			ContextReading = readFileFromType(FileName, 1,path);
			if(ContextReading !=null)
			{
				// Copies type-1 content into type 0; the save result is ignored, so the read still
				// succeeds if the copy fails.
				SaveFileByType(FileName,ContextReading,0,path);
			}
		}
			
		return(ContextReading);
	}
	
	public String readFileFromType(String FileName, int type,String path)
	{
		String ContextReading = null;
		
		String PathForRead = getWriteFilePath(type,path);
		if(PathForRead ==null)
			return(ContextReading);
		File PathFileForRead=new File(PathForRead);
		if(!PathFileForRead.exists())
		{
			return(ContextReading);
		}
		
		File File=new File(PathForRead+"/"+FileName);
		
		InputStream instream = null;
		BufferedInputStream bin =null;
		InputStreamReader in = null;
		BufferedReader br = null;
		
		try
		{
			// A missing file leaves the result null, which is what triggers the fallback in
			// readFile.
			if(File.exists())
			{
				instream = new FileInputStream(File);
				bin = new BufferedInputStream(instream);
				in = new InputStreamReader(bin,"UTF-8");
				br = new BufferedReader(in);
				// Starting from "" makes an existing empty file return "" rather than null.
				ContextReading ="";
				char[] buff = new char[1024];
				while (true) {  
					int tmp = br.read(buff);
			        if(tmp!=-1)
			        {
			        	// Appends chunks of up to 1024 characters until read returns -1.
			        	ContextReading+=new String(buff,0,tmp);
			        }
			        else
			        {
			        	break;
			        }
			    }
				br.close();
		        in.close();
		        bin.close();
		        instream.close();
			}
		}
		catch(Exception e)
		{
			// Any failure returns null, even when part of the file was already read.
			ContextReading = null;
		}
		finally
		{
			// Each wrapper is closed separately so that every stream opened before a failure still
			// gets closed.
			if(br!=null)
			{
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(in!=null)
			{
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bin!=null)
			{
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(instream!=null)
			{
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			
		return(ContextReading);
	}
}
