/*
 * Its a() passes f.q_2, turned to text and encrypted, under 1, and f.r run through access$8500
 * under 20, then calls com.igexin.push.util.f.a().
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d;
import com.igexin.push.core.f;
import com.igexin.push.util.EncryptUtils;

class ac extends d {
   final h a;

   ac(h owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      h.access$8400(h.a(), this.d, 1, EncryptUtils.getBytesEncrypted(String.valueOf(f.q_2).getBytes()));
      h.access$8400(h.a(), this.d, 20, h.access$8500(this.a, f.r));
      com.igexin.push.util.f.a();
   }
}
