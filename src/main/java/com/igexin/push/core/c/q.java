/*
 * Its a() passes string a, run through access$8500 with the owner, to h under number 31.
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d;

class q extends d {
   final h b;
   final String a;

   q(h owner, String value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      h.access$8400(h.a(), this.d, 31, h.access$8500(this.b, this.a));
   }
}
