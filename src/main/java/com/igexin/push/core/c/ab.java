/*
 * Its a() encrypts the bytes of f.w via EncryptUtils and hands them to h under number 19.
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d;
import com.igexin.push.core.f;
import com.igexin.push.util.EncryptUtils;

class ab extends d {
   final h a;

   ab(h owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      h.access$8400(h.a(), this.d, 19, EncryptUtils.getBytesEncrypted(f.w.getBytes()));
   }
}
