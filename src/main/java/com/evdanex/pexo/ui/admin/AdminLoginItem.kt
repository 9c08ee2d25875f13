/*
 * Renders an admin sign-in block inside a lazy list item. When the view model reports a logged-in
 * admin, it shows that admin's email and a logout button; otherwise it shows email and password
 * fields, an optional error line and a login button. The caller owns the field values and the
 * error in MutableState holders, so they outlive recomposition of this item, and the login
 * callback writes its result back into loginError.
 */
package com.evdanex.pexo.ui.admin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.theme.PexoTextPrimary

// List item showing either the signed-in admin with a logout action, or the admin login form.
@Composable
internal fun LazyItemScope.AdminLoginItem(
    viewModel: PexoAppViewModel,
    loginEmail: MutableState<String>,
    loginPassword: MutableState<String>,
    loginError: MutableState<String?>,
) {
  // The title and the body both branch on the same isAdminLoggedIn read, so they switch together
  // when it changes.
  AdminSection(title = if (viewModel.isAdminLoggedIn) "Admin Logged In" else "Admin Login") {
    if (viewModel.isAdminLoggedIn) {
      Text(text = viewModel.adminEmail, color = PexoTextPrimary, fontWeight = FontWeight.SemiBold)
      TextButton(onClick = { viewModel.adminLogout() }) {
        Text("Log Out")
      }
    } else {
      // Each edit goes straight into the caller's state, and the field always shows whatever that
      // state holds.
      OutlinedTextField(value = loginEmail.value, onValueChange = { value: String ->
          loginEmail.value = value
      }, modifier = Modifier.fillMaxWidth(), label = { Text("Email") }, singleLine = true)
      Spacer(modifier = Modifier.height(8.dp))
      // The mask is visual only; loginPassword still holds the typed text as entered.
      OutlinedTextField(value = loginPassword.value, onValueChange = { value: String ->
          loginPassword.value = value
      }, modifier = Modifier.fillMaxWidth(), label = { Text("Password") }, visualTransformation = PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), singleLine = true)
      // Copying to a local lets the null check smart-cast; a null error hides the message line.
      val error: String? = loginError.value
      if (error != null) {
        Text(text = error, modifier = Modifier.padding(top = 6.dp), color = Color(0xFFDC2626), fontSize = 12.sp)
      }
      // Sends the current field values, and whatever the callback passes replaces any earlier
      // message in loginError.
      Button(modifier = Modifier.padding(top = 10.dp), onClick = {
        viewModel.adminLogin(loginEmail.value, loginPassword.value) { error ->
          loginError.value = error
        }
      }) {
        Text("Log In")
      }
    }
  }
}
