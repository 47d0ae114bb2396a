/*
 * Its a() runs string b through access$8500 with owner c and passes it to h under a number picked
 * by flag a.
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d;

class z extends d {
   final h c;
   final boolean a;
   final String b;

   z(h owner, boolean flag, String value) {
      this.c = owner;
      this.a = flag;
      this.b = value;
   }

   @Override
   public void a() {
      // the flag selects between entry 50 and entry 49
      h.access$8400(h.a(), this.d, this.a ? 50 : 49, h.access$8500(this.c, this.b));
   }
}
