/*
 * ASN.1 object identifier element with tag 6. decode turns the base-128 content octets into a
 * dotted string in value, splitting the first encoded number into the first two arcs, and encode
 * hands value and the tag to DerStream.write.
 */
package PriraTor;

class ObjectIdentifier extends Asn1Element {
   String value;

   public ObjectIdentifier() {
      this.tag = 6;
   }

   @Override
   public void encode(DerStream encoder) throws ProviderException {
      encoder.write(this.value, this.tag);
   }

   @Override
   protected void decode() {
      int[] subids = this.decodeSubidentifiers();
      this.value = toDottedString(subids);
   }

   private int[] decodeSubidentifiers() throws ProviderException {
      // Counting starts at 1 so that slot 0 stays free for the first arc, which is split off after
      // the loop.
      int n = 1;
      int[] sids = new int[255];
      if(this.contentLength == 0) {
         throw new ProviderException(446, "Error decoding.");
      } else {
         int pos = 0;

         for(int remaining = this.contentLength; remaining > 0; ++n) {
            int subid = 0;
            int octet;

            // Each subidentifier is base-128 with the high bit marking continuation
            do {
               octet = this.contents[pos++] & 255;
               // The mask tests the top seven bits, so a subidentifier that the next 7-bit shift
               // would push past 32 bits is rejected.
               if((subid & -33554432) != 0) {
                  throw new ProviderException(446, "Error decoding: subidentifier too loong.");
               }

               // The AND with -129 clears bit 7, the continuation flag, and keeps the 7 data bits.
               subid = (subid << 7) + (octet & -129);
               --remaining;
            } while((octet & 128) != 0);

            // This caps the result at 254 encoded subidentifiers.
            if(n == 255) {
               throw new ProviderException(446, "Error decoding: MaxObjID value (255) has been reached.");
            }

            sids[n] = subid;
         }

         int[] result = new int[n];
         System.arraycopy(sids, 0, result, 0, n);
         // The first encoded value holds the first two arcs
         int first = result[1];
         // The first arc is capped at 2: 43 gives 1.3, 85 gives 2.5, and 120 gives 2.40.
         result[0] = Math.min(first / 40, 2);
         result[1] = first - result[0] * 40;
         return result;
      }
   }

   private static String toDottedString(int[] sids) {
      StringBuffer sb = new StringBuffer();
      int n = sids.length;

      for(int i = 0; i < n; ++i) {
         // Each int is printed as an unsigned 32-bit value.
         sb.append(4294967295L & sids[i]);
         if(i < n - 1) {
            sb.append('.');
         }
      }

      return sb.toString();
   }
}
