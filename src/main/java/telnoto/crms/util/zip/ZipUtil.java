/*
 * Extracts zip archives, reading entry names as GB2312. The entries go either onto disk under a
 * target folder or into a map of open entry streams keyed by base file name. unzip makes the
 * target folder, writes each entry and closes the archive in its finally block.
 * getZipEntriesStreamMap leaves the archive and the returned streams open for the caller to read
 * and close.
 */
package telnoto.crms.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.springframework.util.FileCopyUtils;

/**
 * 对zip文件进行解压缩处理
 * ZipUtil.java
 *
 */
public class ZipUtil {
	
	private final static Logger logger = Logger.getLogger(ZipUtil.class);
	
	/**
	 * 默认字符集
	 */
	public final static String DEFAULT_UNZIP_CHARSET = "GB2312";
	
	
	/**
	 * 将zip文件解压缩到指定的路径
	 * @param zipFileURL - zip文件的url
	 * @param output_path - 解压后文件保存路径
	 * @throws IOException
	 */
	public void unzip(final String zipFileURL, final String output_path) throws IOException{
		// output_path is joined to entry names with no separator added, so it should end with one:
		// "out/" plus "a/b.txt" gives "out/a/b.txt".
		mikdir(output_path);
		
		ZipFile zip = new ZipFile(zipFileURL,DEFAULT_UNZIP_CHARSET);
		Enumeration enu = zip.getEntries();
		
		try{
			while(enu.hasMoreElements()){
				ZipEntry entry = (ZipEntry) enu.nextElement();
				String fileLocation = output_path + entry.getName(); 
				// 跳过会解压到目标目录之外的条目
				if(!new File(fileLocation).getCanonicalPath().startsWith(new File(output_path).getCanonicalPath() + File.separator)){
					continue;
				}
				if(entry.isDirectory()){
					if(logger.isDebugEnabled()){
						logger.debug("unzip(String, String) - make dir:"+fileLocation);
					}
					File f = new File(fileLocation);
					f.mkdirs();
				}else{
					if(logger.isDebugEnabled()){
						logger.debug("unzip(String, String) - extra file:"+fileLocation);
					}
					File f = new File(fileLocation);
					// createNewFile fails when the parent folder does not exist yet; the catch then
					// makes the entry's parent folders and retries.
					try{
					    f.createNewFile();			    
					}catch(IOException e){
					    if(entry.getName().indexOf(File.separator)!=-1 || entry.getName().indexOf("/")!=-1){			       
					        // Cuts the name at its last separator, trying File.separator before
					        // "/", so "a/b/c.txt" gives the folder "a/b".
					        String fileDir = entry.getName().substring(0,entry.getName().lastIndexOf(File.separator)!=-1?entry.getName().lastIndexOf(File.separator):entry.getName().lastIndexOf("/"));
					        f = new File(output_path+fileDir);
					        // mkdirs makes every missing folder of the entry's path.
					        f.mkdirs();
					        
					        f = new File(fileLocation);
					        f.createNewFile();
					    }
					}
					// Both streams are closed in the finally block, also when the copy fails.
					FileOutputStream fos = new FileOutputStream(f);
					InputStream is = null;
					try{
						// Copies in 8196-byte chunks until read returns -1.
						byte[] buffer = new byte[8196];
						is = zip.getInputStream(entry);
						int len = is.read(buffer,0,8196);
						while(len!=-1){
							fos.write(buffer,0,len);
							len = is.read(buffer,0,8196);
						}
					}finally{
						if(is!=null){
							is.close();
						}
						fos.close();
					}
				}
			}
		}finally{
			zip.close();
		}
		
	}
	
	/**
	 * 将zip entry 根据entry名称为key，inputstream 为 value的形式存放在map中.
	 * @param zipFile
	 * @return
	 * @throws IOException
	 */
	public Map getZipEntriesStreamMap(final ZipFile zipFile) throws IOException{
		
		Map resultMap = new HashMap();
		Enumeration  enu = zipFile.getEntries();
		
		while(enu.hasMoreElements()){
			ZipEntry entry = (ZipEntry) enu.nextElement();
			InputStream is = zipFile.getInputStream(entry);
            
			String fileName = entry.getName();
			// Names with no folder part keep their full name as key.
			if(fileName.indexOf(File.separator)==-1 && fileName.indexOf("/")==-1){	   
			    resultMap.put(fileName, is);
			}else{//有文件夹的情况
			    // Entries with a folder part but no dot anywhere in the name, such as "docs/", are
			    // dropped.
			    if(fileName.indexOf(".")!=-1){
		             // Keeps the text after the last separator, so "docs/report.txt" gives the key
		             // "report.txt".
		             String fileNameTemp = entry.getName().substring(entry.getName().lastIndexOf(File.separator)!=-1?entry.getName().lastIndexOf(File.separator)+1:entry.getName().lastIndexOf("/")+1,entry.getName().length());
		             resultMap.put(fileNameTemp, is);
		        }else{
		             // Not kept, so its stream is closed here.
		             is.close();
		        }
			}
		}
		// The streams read from zipFile, so it must stay open until the caller has read them.
		return resultMap;
		
	}
	
	
	/**
	 * Makes the folder and any missing parents unless it already exists as a directory.
	 */
	public void mikdir(final String output_path){
		File temp = new File(output_path);
		if(!temp.isDirectory()){
			temp.mkdirs();
		}
	}
	
	/**
	 * Sample run that writes every stream from the map into a fixed folder, each under its base
	 * name.
	 */
	public static void main(String[] args) throws IOException {
		ZipUtil zu = new ZipUtil();
		ZipFile zf = new ZipFile("E:/path/abc/20071231.zip");
		
		Map entryMap = zu.getZipEntriesStreamMap(zf);
		
		String basedir = "D:\\test";		
		zu.mikdir(basedir);
		Iterator iter = entryMap.keySet().iterator();
		while(iter.hasNext()){
			
			String fileName = (String) iter.next();
			if (logger.isDebugEnabled()) {
				logger.debug("main(String[]) - "+fileName);
			}
			
			File file = new File(basedir+File.separator+fileName);
			file.createNewFile();
			FileOutputStream fo = new FileOutputStream(file);
			
			FileCopyUtils.copy( (InputStream)entryMap.get(fileName) , fo);
		}

	}

}
