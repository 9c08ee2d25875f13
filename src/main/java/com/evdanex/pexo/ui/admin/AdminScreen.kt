/*
 * Builds a scrollable admin panel: a header with back and log-out controls, a sign-in status line,
 * an email and password form, catalog-refresh and cache-clear buttons, and two button groups
 * generated from every AppAction entry. The form text and error message live in saveable state
 * local to this screen, while the signed-in flag is read from the view model on each composition.
 * Each button either calls a view model method or forwards to onBack or onAction. AdminSection
 * frames each group as a titled card, and AdminChip draws the clickable pill used for every
 * button.
 */
package com.evdanex.pexo.ui.admin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdanex.pexo.ui.app.AppAction
import com.evdanex.pexo.ui.app.PexoAppViewModel
import com.evdanex.pexo.ui.theme.PexoBackground
import com.evdanex.pexo.ui.theme.PexoCardWhite
import com.evdanex.pexo.ui.theme.PexoPrimary
import com.evdanex.pexo.ui.theme.PexoTextPrimary

@Composable
fun AdminScreen(
    viewModel: PexoAppViewModel,
    onBack: () -> Unit,
    onAction: (AppAction, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The form fields and the error message are held with rememberSaveable, so they survive
    // activity recreation but belong to this screen alone; the view model never receives them
    // until Log in is tapped.
    var loginEmail by rememberSaveable { mutableStateOf("admin@store.example") }
    var loginPassword by rememberSaveable { mutableStateOf("") }
    // A null value means no message is shown; only the login callback ever changes this value.
    var loginError by rememberSaveable { mutableStateOf<String?>(null) }
    // The system back gesture runs the same onBack callback as the Back chip.
    BackHandler(onBack = onBack)

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(PexoBackground),
        contentPadding = PaddingValues(bottom = 24.dp)
    ) {
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                AdminChip(label = "Back", onClick = onBack)
                Text(
                    text = "Admin",
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.sp,
                    color = PexoTextPrimary
                )
                // The Log out chip is composed only while the view model reports a signed-in
                // admin.
                if (viewModel.isAdminLoggedIn) {
                    AdminChip(label = "Log out") { viewModel.adminLogout() }
                }
            }
        }
        item {
            AdminSection(title = "Status") {
                Text(
                    text = if (viewModel.isAdminLoggedIn) "Signed in" else "Signed out",
                    fontSize = 14.sp,
                    color = PexoTextPrimary
                )
            }
        }
        item {
            AdminSection(title = "Admin login") {
                OutlinedTextField(
                    value = loginEmail,
                    onValueChange = { loginEmail = it },
                    label = { Text("Email") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedTextField(
                    value = loginPassword,
                    onValueChange = { loginPassword = it },
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth()
                )
                // The error line appears only when loginError is non-null.
                loginError?.let { error ->
                    Text(text = error, color = Color.Red, fontSize = 12.sp)
                }
                Spacer(modifier = Modifier.height(12.dp))
                AdminChip(label = "Log in") {
                    // Whatever non-null value the callback receives is replaced by one fixed
                    // message, and a null value clears any earlier message.
                    viewModel.adminLogin(loginEmail, loginPassword) { error ->
                        loginError = if (error == null) null else "Invalid credentials"
                    }
                }
            }
        }
        item {
            AdminSection(title = "Catalog") {
                AdminChip(label = "Refresh") { viewModel.refreshFromServer() }
            }
        }
        item {
            AdminSection(title = "Cache") {
                AdminChip(label = "Clear cache") { viewModel.clearCache() }
            }
        }
        item {
            AdminSection(title = "Actions") {
                // The second argument is the action's position in AppAction.entries, so the third
                // entry sends 2.
                AppAction.entries.forEachIndexed { index, action ->
                    AdminChip(label = action.name) { onAction(action, index) }
                }
            }
        }
        item {
            AdminSection(title = "Reset actions") {
                // Every entry is sent with 0 as its second argument, whatever its position in the
                // list.
                AppAction.entries.forEach { action ->
                    AdminChip(label = action.name) { onAction(action, 0) }
                }
            }
        }
        item { Spacer(modifier = Modifier.height(16.dp)) }
    }
}

/**
 * Gives every group the same card look, with the title above the caller's content.
 */
@Composable
internal fun AdminSection(title: String, content: @Composable () -> Unit) {
    // Modifier order matters here: the first padding leaves a margin outside the white rounded
    // background, and the second padding insets the title and content inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .background(PexoCardWhite, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = title,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            color = PexoTextPrimary
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The content runs inside this Column, so several children passed in stack vertically
        // below the title.
        content()
    }
}

/**
 * Every admin button uses this pill, and the whole pill is the tap target.
 */
@Composable
private fun AdminChip(label: String, onClick: () -> Unit) {
    // Passing onClick to Surface makes the entire rounded area clickable, not just the text.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(20.dp),
        color = Color(0xFFEFF6FF)
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = PexoPrimary,
            fontWeight = FontWeight.SemiBold,
            fontSize = 13.sp
        )
    }
}
