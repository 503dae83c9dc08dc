/*
 * Hides a video by moving it into an album folder under a unique ".vl" name and encrypting only
 * its leading bytes in place, and reverses this on decrypt. encryptVideo tries three thumbnail
 * sources in turn (the media store thumbnail, a frame taken from the file, then the bitmap from
 * MediaInfo metadata), scaling each with the screen size and grid column counts read in the
 * constructor before encrypting it. After the file is encrypted it writes the thumbnail under
 * ".thumbs" and saves a MediaItem through DbAdapter. encrypt and decrypt share a
 * move-then-rewrite-prefix pattern and try to undo both steps on failure, all using the one
 * Encryption keyed in the constructor.
 */
package encryption;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import com.pritato.videoslocker.Common;
import com.pritato.videoslocker.R;
import com.pritato.videoslocker.ResultErrorException;

import database.DbAdapter;

import folders.MediaItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import library.FileUtils;
import library.PictureUtils;

import mediainfo.MediaInfo;

import org.apache.commons.io.IOUtils;

public class VideoEncryption {

	private Encryption encryption;
	private Context context;
	private int width;
	private int height;
	private int landCol;
	private int potCol;
	private static VideoEncryption instance;
	
	/**
	 * Creates the shared instance on the first call; later calls ignore ctx and return that first
	 * instance, along with the Context it was built with.
	 */
	public static VideoEncryption getInstance(Context ctx){
		if(instance == null){
			instance = new VideoEncryption(ctx);
		}
		
		return instance;
	}
	
	/**
	 * Screen size and column counts are read once here and reused to size every thumbnail; any
	 * failure while setting the key becomes an IllegalArgumentException carrying the cause's
	 * message, or no message text if it had none.
	 */
	public VideoEncryption(Context context) throws IllegalArgumentException {
	  this.context = context;		
	  WindowManager window = (WindowManager) context
	  .getSystemService(Context.WINDOW_SERVICE);
	  Display display = window.getDefaultDisplay();
	  width = display.getWidth();
	  height = display.getHeight();
	  landCol = context.getResources().getInteger(R.integer.grid_col_num_land);
	  potCol = context.getResources().getInteger(R.integer.grid_col_num_potrait);			
	  try{
	  encryption = new Encryption();
	  encryption.setKey(Common.getKey(context.getApplicationContext()));
	  }catch(Exception e){
		  e.printStackTrace();
		  String emsg = e.getMessage()!=null ? e.getMessage():"";
		  throw new IllegalArgumentException("Unable to setup the key for some reasons: "+emsg);
	  }
													
	}
	
	/**
	 * Takes a full-screen frame from the video file at dst, compresses it losslessly as PNG,
	 * scales and encrypts it; any exception, including a null frame failing at compress, makes
	 * this return null.
	 */
	public byte[] createEncryptedVideoThumbnails(String dst){
		byte[] rawThumb;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {			
			Bitmap bMap = ThumbnailUtils.createVideoThumbnail(dst,
					MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);			
			bMap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bMap = null;
			rawThumb = out.toByteArray();
			rawThumb = PictureUtils.convertThumbnails(rawThumb, width, height,
					landCol,potCol);
			rawThumb = encryption.getEncryptedBytesFromByte(rawThumb);
			out.close();
			return rawThumb;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(out);			
		}
	}
	
	/**
	 * Returns null when the media store has no thumbnail for videoId or the lookup throws, but
	 * throws ResultErrorException when compression or encryption fails, so callers must handle
	 * both outcomes.
	 */
	public byte[] getEncryptedThumbnailInByte(long videoId)
			throws ResultErrorException {
		byte[] encThumbs  = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		Bitmap curThumb;
		try {
			curThumb = MediaStore.Video.Thumbnails.getThumbnail(
					context.getContentResolver(), videoId,
					MediaStore.Video.Thumbnails.MINI_KIND, options);
			if (curThumb == null) {
				return encThumbs;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return encThumbs;
		}

		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			// JPEG at quality 90 is used here instead of the lossless PNG used for frames taken
			// from the file.
			curThumb.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			if (bos != null) {
				byte[] thumbnails = bos.toByteArray();

				// Used to release memory
				curThumb = null;
				thumbnails = PictureUtils.convertThumbnails(thumbnails,
						width, height, landCol, potCol);
				bos.close();

				try {
					 encThumbs = encryption
							.getEncryptedBytesFromByte(thumbnails);
					 return encThumbs;
				} catch (ResultErrorException e1) {

					e1.printStackTrace();

				}
			}
		} catch (IOException e) {

			e.printStackTrace();
		}finally{
			IOUtils.closeQuietly(bos);
		}

		throw new ResultErrorException();
	}

	/**
	 * Deletes the media store row whose _ID matches videoId and returns how many rows were
	 * removed, 0 when none matched.
	 */
	public int removeVideoFileFromStorageAndDatabase(ContentResolver cr,
			String videoId) {

		int row = cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media._ID + " = ?",
				new String[] { String.valueOf(videoId) });
		return row;
	}
	
	/** Encrypt a video file 
	 * 	@param albumPath folder path in which to store
	 * 	@param originFilePath file path to be encrypted
	 *  @param id video id
	 *  @param folderId id of album
	 * */
	public boolean encryptVideo(String albumPath, String originFilePath,
			long id, long folderId) {
		
		boolean result = false;
		File originalFile = new File(originFilePath);
		String inputFileName = originalFile.getName();			
		// The unique name is checked with the ".vl" suffix but stored without it; for "clip.mp4"
		// in album "/a" an unchanged name gives the video "/a/clip.mp4.vl" and the thumbnail
		// "/a/.thumbs/clip.mp4.vl".
		inputFileName= FileUtils.getUniqueFileName(albumPath, inputFileName,".vl");
		String dst = albumPath + "/" + inputFileName+ ".vl";
		// Thumbnails for the encrypted videos
		String thumbnailsPath = albumPath + "/" + ".thumbs" + "/"
				+ inputFileName+ ".vl";
		// Metadata must be read now, because encrypt later moves the file away from
		// originFilePath.
		MediaInfo.MediaMeta mm  = MediaInfo.getMediaMeta(originFilePath);
		byte[] encThumbs = null;

		if(encThumbs == null){
			try {		
				// Exceptions are swallowed so that a missing media store thumbnail falls through
				// to the file-based attempt below.
				encThumbs = getEncryptedThumbnailInByte(id);
			} catch (ResultErrorException e1) {
				e1.printStackTrace();
			}
			if(encThumbs == null){
				// fall back to generating the thumbnail from the file
				encThumbs = createEncryptedVideoThumbnails(originalFile.getAbsolutePath());
			}
		}
		
		//finished trying to create thumbnails			
		if (encThumbs == null && mm!=null) {
			// Last resort: the bitmap from the metadata, processed like the media store thumbnail.
			Bitmap b = mm.getBitmap();
			if (b!=null) { 
				ByteArrayOutputStream bos = null;
				try {
					bos = new ByteArrayOutputStream();
					b.compress(Bitmap.CompressFormat.JPEG, 90, bos);				
					byte[] rawThumb = bos.toByteArray();
					rawThumb = PictureUtils.convertThumbnails(rawThumb, width, height,
							landCol,potCol);
					try {
						encThumbs = encryption.getEncryptedBytesFromByte(rawThumb);
					} catch (ResultErrorException e1) {			
						e1.printStackTrace();
					}		
					bos.close();
					b = null;
				} catch (IOException e) {
				
					e.printStackTrace();
				}
				finally{
					IOUtils.closeQuietly(bos);
				}
		
			}
		}			
		// start encrypting
		boolean isSuccess = encrypt(originFilePath, dst);	
		// The thumbnail and database row are written only after the file is encrypted; failing to
		// write the thumbnail is logged but does not change the returned result.
		if (isSuccess) {
			// save thumbnails
			if(encThumbs!=null){
				try {
					FileUtils.writeToFile(thumbnailsPath, encThumbs);
				} catch (IOException e) {				
					e.printStackTrace();
				}
			}
			// saving details into database
			MediaItem mi = new MediaItem();
			mi.setFolderId(folderId);
			// The file name is set in both branches; media info is attached only when metadata
			// could be read.
			if(mm!=null){
				mi.setMediaInfo(mm);
				mi.setFileName(inputFileName);
			}else{
				mi.setFileName(inputFileName);		
			}				
			DbAdapter.getSingleInstance().saveItem(mi);
			result = true;
		}

		return result;
	}
	
	/**
	 * Output is destPath plus the file name with its extension stripped, made unique, so
	 * "/a/clip.mp4.vl" restores as "clip.mp4"; the matching "/a/.thumbs/clip.mp4.vl" thumbnail is
	 * deleted only after a successful decrypt.
	 */
	public boolean decryptVideo(String destPath, String fileToDecrypt){

		File file = new File(fileToDecrypt);
		String fileName = file.getName();
		String src = file.getAbsolutePath();
		String dst = FileUtils.getUniqueFileName(destPath + "/"
				+ FileUtils.getFileNameWithoutExt(file.getName()));
		String thumbnailsPath = file.getParent() + "/" + ".thumbs" + "/"
				+ fileName;
		boolean isSuccess = decrypt(src, dst);
		if (isSuccess) {
			// delete the thumbs in the thumbs folder
			File f = new File(thumbnailsPath);
			if (f.exists()) {
				f.delete();
			}
		}
		return isSuccess;
	}
	
	/**
	 * Moves inputFile to outputFile, then encrypts only the first min(file length,
	 * Encryption.BYTES_TO_ENCRYPT) bytes in place; a file shorter than that limit is processed
	 * whole, and an empty file gives a zero-length buffer.
	 */
	public boolean encrypt(String inputFile, String outputFile) {

		// move the file to its destination first
		try {
			File inFile = new File(inputFile);
			File outFile = new File(outputFile);
			org.apache.commons.io.FileUtils.moveFile(inFile, outFile);
		} catch (Exception e) {

			e.printStackTrace();
			// If the move fails, nothing has changed yet, so returning false is enough.
			return false;
		}
		// encrypt the leading bytes of the moved file in place
		RandomAccessFile savedFile = null;
		boolean isWriteStarted = false;
		byte[] buffer = null;
		try {
			savedFile = new RandomAccessFile(outputFile, "rw");
			int SIZE_TO_ENCRYPT = Math.min((int) savedFile.length(), Encryption.BYTES_TO_ENCRYPT);
			// now read this into a buffer for processing
			buffer = new byte[SIZE_TO_ENCRYPT];
			savedFile.seek(0);
			savedFile.read(buffer);
			// start encrypting
			byte[] encryptedBuffer = encryption
					.getRequiredEncryptedBytesFromByte(buffer);
			savedFile.seek(0);
			// The flag is set just before writing, so only a failure during or after the write
			// rewrites the saved original bytes.
			isWriteStarted = true;
			savedFile.write(encryptedBuffer);

		} 
		catch (Exception e) {
			e.printStackTrace();
			if (isWriteStarted) {
				// restore the original content
				try {
					savedFile.seek(0);
					savedFile.write(buffer);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// return back the file to its location
			try {
				// After any failure the file is moved back so the caller finds it at its original
				// path.
				org.apache.commons.io.FileUtils.moveFile(new File(outputFile), new File(inputFile));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return false;
		} finally {
			// Closes the file on every path, including after the rollback.
			IOUtils.closeQuietly(savedFile);
		}
		return true;
	}

	/**
	 * Mirror of encrypt: move first, then replace the same leading byte range with its decrypted
	 * form, rolling back both the bytes and the move on failure.
	 */
	public boolean decrypt(String inputFile, String outputFile){
		// move first
		try {
			File inFile = new File(inputFile);
			File outFile = new File(outputFile);
			org.apache.commons.io.FileUtils.moveFile(inFile, outFile);
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

		// decrypt the leading bytes of the moved file in place
		RandomAccessFile savedFile = null;
		byte[] decryptedBuffer = null;
		boolean isWriteStarted = false;
		byte[] buffer = null;
		try {
			savedFile = new RandomAccessFile(outputFile, "rw");
			// The prefix length must match the one used by encrypt, so both take the smaller of
			// the file length and Encryption.BYTES_TO_ENCRYPT.
			int SIZE_TO_DECRYPT = Math.min((int) savedFile.length(), Encryption.BYTES_TO_ENCRYPT);
			// now read this into a buffer for processing
			buffer = new byte[SIZE_TO_DECRYPT];
			savedFile.seek(0);
			savedFile.read(buffer);
			decryptedBuffer = encryption
					.getRequiredDecryptedBytesFromByte(buffer);
			savedFile.seek(0);
			isWriteStarted = true;
			savedFile.write(decryptedBuffer);
		} catch (Exception e) {
			e.printStackTrace();
			if (isWriteStarted) {
				// restore the original content
				try {
					savedFile.seek(0);
					savedFile.write(buffer);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// return back the file to its location
			try {
				// Returning the file to inputFile leaves the encrypted copy where decryptVideo
				// expects it, so a later attempt can retry.
				org.apache.commons.io.FileUtils
						.moveFile(new File(outputFile), new File(inputFile));
			} catch (Exception e1) {

				e1.printStackTrace();
			}
			return false;
		} finally {
			IOUtils.closeQuietly(savedFile);
		}

		return true;
	}
}
