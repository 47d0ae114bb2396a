/*
 * Its a() runs string a through access$8500 with owner b and passes it to h under 23.
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d;

class s extends d {
   final h b;
   final String a;

   s(h owner, String value) {
      this.b = owner;
      this.a = value;
   }

   @Override
   public void a() {
      h.access$8400(h.a(), this.d, 23, h.access$8500(this.b, this.a));
   }
}
