/*
 * Mutable tar entry that holds owner and group data, sizes, the path, link details and the mode.
 * The mode is stored as an 8-byte ASCII field built from three octal digits. getContentStream
 * serves contentBytes when they are non-empty and otherwise falls back to the data stream. clone
 * rebuilds an entry through the setters.
 */
package PriraTor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class TarEntry extends ArchiveEntry {
   private boolean isLink = false;
   private int linkType = 0;
   private boolean isValid = false;
   private String owner = "";
   private long size = 0L;
   private int userId = 0;
   private String groupName = "";
   /**
    * -1 means no length was declared, which makes getLength fall back to the file on disk.
    */
   private long declaredLength = -1L;
   private String filePath = "";
   private long lastModified = 0L;
   private long actualLength = -1L;
   private byte[] modeBytes = null;
   private byte[] checksumBytes = null;
   private InputStream dataStream = null;
   private String userName = "";
   private byte[] contentBytes;
   private InputStream contentStream;
   private String linkTarget;
   private String version;
   private int dataOffset;
   private boolean isPreserved;
   private boolean isEnabled;
   private byte[] extraBytes;

   public TarEntry() {
      this.contentBytes = TarEntry.DEFAULT_DATA;
      this.contentStream = null;
      this.linkTarget = "";
      this.version = "";
      this.dataOffset = -1;
      this.isPreserved = false;
      this.isEnabled = true;
      this.extraBytes = TarEntry.DEFAULT_DATA;
      // The default mode "644" becomes the field "0100644" followed by a zero byte.
      this.setMode("644");
   }

   public int getUserId() {
      return this.userId;
   }

   public long getSize() {
      return this.size;
   }

   public String getGroupName() {
      return this.groupName;
   }

   public long getDeclaredLength() {
      return this.declaredLength;
   }

   public String getFilePath() {
      return this.filePath;
   }

   public long getLength() {
      // Once a length is declared, actualLength is returned; otherwise the result is the file's
      // length, or -1 if the file does not exist.
      if(this.declaredLength != -1L) {
         return this.actualLength;
      } else {
         return (new File(this.filePath)).exists()?(new File(this.filePath)).length():-1L;
      }
   }

   public String getLinkTarget() {
      return this.linkTarget;
   }

   public InputStream getDataStream() {
      return this.dataStream;
   }

   public String getModeString() {
      return StringUtils2.fromBytes(this.modeBytes, 4, 3);
   }

   public byte[] getModeBytes() {
      return this.modeBytes;
   }

   public String getOwner() {
      return this.owner;
   }

   public void setEnabled(boolean b) {
      this.isEnabled = b;
   }

   public void setPreserved(boolean b) {
      this.isPreserved = b;
   }

   public void setLink(boolean isLink) {
      this.isLink = isLink;
   }

   public void setUserId(int userId) {
      this.userId = userId;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public void setGroupName(String groupName) {
      this.groupName = groupName;
   }

   public void setDeclaredLength(long declaredLength) {
      this.declaredLength = declaredLength;
   }

   public void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public void setActualLength(long actualLength) {
      this.actualLength = actualLength;
   }

   public void setLinkType(int linkType) {
      // Types 2 and 3 mark a link and type 1 clears the mark; any other type leaves isLink as it
      // was.
      this.linkType = linkType;
      if(linkType == 1) {
         this.isLink = false;
      }

      if(linkType == 2) {
         this.isLink = true;
      }

      if(linkType == 3) {
         this.isLink = true;
      }

   }

   public void setLinkTarget(String linkTarget) {
      this.linkTarget = linkTarget;
   }

   public void setDataStream(InputStream stream) {
      this.dataStream = stream;
   }

   public void setVersion(String value) {
      // A null version is stored as an empty string.
      this.version = value == null?"":value;
   }

   public void setModeBytes(byte[] bytes) {
      this.modeBytes = bytes;
   }

   public void setMode(String value) {
      byte[] bytes = StringUtils2.toBytes(value);
      // The value must convert to exactly three bytes, each an ASCII digit from '0' to '7', so
      // "755" passes and "8" or "789" throw.
      if(bytes.length != 3) {
         throw new ProviderException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
      } else {
         for(int i = 0; i < 3; ++i) {
            if(bytes[i] < 48 || bytes[i] > 55) {
               throw new ProviderException(129, "Invalid tar permissions format. Must be three digits from 0 to 7.");
            }
         }

         this.modeBytes = formatMode(bytes);
      }
   }

   public void setOwner(String owner) {
      this.owner = owner;
   }

   public void setContentBytes(byte[] bytes) {
      this.contentBytes = bytes;
   }

   public void setExtraBytes(byte[] bytes) {
      // A null argument is ignored, and the previous bytes are kept.
      if(bytes != null) {
         this.extraBytes = bytes;
      }

   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      // The copy starts from the constructor defaults, which the setters below overwrite.
      // contentStream is not carried over, so the clone builds its own on its first
      // getContentStream call.
      TarEntry myTar = new TarEntry();
      myTar.setUserId(this.userId);
      myTar.setUserName(this.userName);
      myTar.setSize(this.size);
      myTar.setGroupName(this.groupName);
      myTar.setDeclaredLength(this.declaredLength);
      myTar.setFilePath(this.filePath);
      myTar.setActualLength(this.actualLength);
      myTar.setDataStream(this.dataStream);
      myTar.setModeBytes(StringUtils2.copyOf(this.modeBytes));
      myTar.setOwner(this.owner);
      myTar.setLinkTarget(this.linkTarget);
      myTar.setLinkType(this.linkType);
      myTar.setVersion(this.version);
      // This runs after setLinkType so that the copied isLink wins over the value derived from the
      // link type.
      myTar.setLink(this.isLink);
      myTar.setContentBytes(this.contentBytes);
      myTar.setEnabled(this.isEnabled);
      myTar.setPreserved(this.isPreserved);
      myTar.setExtraBytes(this.extraBytes);
      return myTar;
   }

   InputStream getContentStream() {
      if(this.contentBytes != null && this.contentBytes.length > 0) {
         // The stream is created once and reused, so later calls continue where the previous reads
         // stopped.
         if(this.contentStream == null) {
            this.contentStream = new ByteArrayInputStream(this.contentBytes);
         }

         return this.contentStream;
      } else {
         return this.getDataStream();
      }
   }

   public static byte[] formatMode(byte[] originalPermissions) {
      byte[] newModePerms = new byte[8];
      formatModeInto(originalPermissions, newModePerms);
      return newModePerms;
   }

   public static void formatModeInto(byte[] originalPermissions, byte[] newModePerms) {
      // The four fixed bytes "0100" come first, then the three digits and a closing zero byte:
      // "755" gives "0100755" followed by a zero.
      newModePerms[0] = 48;
      newModePerms[1] = 49;
      newModePerms[2] = 48;
      newModePerms[3] = 48;
      newModePerms[4] = originalPermissions[0];
      newModePerms[5] = originalPermissions[1];
      newModePerms[6] = originalPermissions[2];
      newModePerms[7] = 0;
   }
}
