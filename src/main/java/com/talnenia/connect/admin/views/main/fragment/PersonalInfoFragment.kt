/*
 * Shows the user's name, phone, email and avatar from the injected ProfileViewModel, and opens the
 * password change screen. Each view creation requests the profile, then fills the views whenever
 * the observed profile data emits. The view model's elements are disposed when the fragment is
 * destroyed.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.ui.parent.profile.ChangePasswordActivity
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import kotlinx.android.synthetic.main.fragment_personal_info.*
import org.koin.android.ext.android.inject

class PersonalInfoFragment : Fragment() {

    private val profileViewModel: ProfileViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_personal_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        profileViewModel.getUserProfile()

        // Observed with viewLifecycleOwner, so updates stop once the view is gone and never reach
        // destroyed views.
        profileViewModel.profileData().observe(viewLifecycleOwner, Observer {
            tvName.text = it.name
            tvPhone.text = it.phone
            // A null email is shown as an empty string.
            tvEmail.text = it.extras.email ?: ""

            // A null or blank avatar falls back to the same fixed default image, so the image view
            // always gets something to load.
            if (it.extras.avatar != null){
                if (it.extras.avatar!!.isNotBlank()){
                    Picasso.get().load(it.extras.avatar).into(imgProfile)
                } else {
                    Picasso.get().load("https://static-files.example/1553536502721.png").into(imgProfile)
                }
            } else {
                Picasso.get().load("https://static-files.example/1553536502721.png").into(imgProfile)
            }
        })

        btnChangePassword.setOnClickListener {
            startActivity(Intent(requireContext(), ChangePasswordActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs in onDestroy rather than onDestroyView, so disposal happens only when the fragment
        // itself ends and not on each view teardown.
        profileViewModel.disposeElements()
    }
}
